// Phone stand-in: the phone's H.264 encoder. Registers a "video/avc" encoder with Robolectric's codec list;
// each YUV 4:2:0 frame it is given comes out deflate-compressed as one encoded sample.
package com.cytevia.multicam.host;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;
import java.util.zip.Deflater;

public class VideoEncoderStandIn {
    private static final String NAME = "phone.avc.encoder";
    private static final String MIME = "video/avc";
    // a 1920x1080 YUV 4:2:0 frame, and room for deflate's worst case
    private static final int FRAME_SIZE = 1920 * 1080 * 3 / 2;

    /** Call before MediaCodecList is first touched in the run. */
    public static void install() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MIME);
        CodecCapabilities capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format)
                .setIsEncoder(true)
                .setColorFormats(new int[]{CodecCapabilities.COLOR_FormatYUV420SemiPlanar, CodecCapabilities.COLOR_FormatYUV420Flexible})
                .build();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(NAME)
                .setIsEncoder(true)
                .setCapabilities(capabilities)
                .build());
        ShadowMediaCodec.addEncoder(NAME, new ShadowMediaCodec.CodecConfig(FRAME_SIZE, FRAME_SIZE + FRAME_SIZE / 1000 + 64,
                VideoEncoderStandIn::encode));
    }

    private static void encode(ByteBuffer in, ByteBuffer out) {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        deflater.setInput(in);
        deflater.finish();
        while (!deflater.finished()) deflater.deflate(out);
        deflater.end();
    }
}

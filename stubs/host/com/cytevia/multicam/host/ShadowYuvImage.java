// Phone stand-in (Robolectric shadow): the phone's native JPEG encoder behind YuvImage.compressToJpeg.
// Robolectric's leaves it empty (compressToJpeg returns false and writes nothing); this one turns the
// NV21 picture into RGB and writes a real JPEG through javax.imageio.
package com.cytevia.multicam.host;

import android.graphics.ImageFormat;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

@Implements(YuvImage.class)
public class ShadowYuvImage {

    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
                                                  int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
        // Only NV21 is turned into a JPEG here. A YUY2 image, which YuvImage also accepts on a
        // phone, makes compressToJpeg return false and writes nothing.
        if (format != ImageFormat.NV21) return false;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] rgb = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = 298 * Math.max((yuv[offsets[0] + y * strides[0] + x] & 0xff) - 16, 0) + 128;
                int vu = offsets[1] + (y / 2) * strides[1] + (x / 2) * 2;
                int v = (yuv[vu] & 0xff) - 128;
                int u = (yuv[vu + 1] & 0xff) - 128;
                rgb[y * width + x] = clamp((c + 409 * v) >> 8) << 16 | clamp((c - 100 * u - 208 * v) >> 8) << 8
                        | clamp((c + 516 * u) >> 8);
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (ImageOutputStream out = new MemoryCacheImageOutputStream(stream)) {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality / 100f);
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
    }

    private static int clamp(int value) {
        return Math.min(255, Math.max(0, value));
    }
}

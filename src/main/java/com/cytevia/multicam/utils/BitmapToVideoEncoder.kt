/*
 * Turns a stream of JPEG-encoded camera frames into an H.264 MP4 file. initRenderScript must run
 * first to fix the output size and rotation and to size the RenderScript buffers. startEncoding
 * then sets up the codec and muxer and starts the encode loop on an IO thread. Callers push frames
 * with queueFrame into a concurrent queue, and the loop decodes, rotates and converts each bitmap
 * to YUV, feeds the codec and writes its output to the muxer. stopEncoding or abortEncoding sets
 * flags and releases a latch so the loop drains and ends, then the file is reported to the
 * listener or, on abort, deleted.
 */
package com.cytevia.multicam.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.MediaMuxer
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.Type

import com.cytevia.loggerfs.logger.LoggerFS
import com.cytevia.multicam.ScriptC_rgbToYuv
import com.cytevia.multicam.infrastructure.ImageToVideoEncoder
import com.cytevia.multicam.infrastructure.ImageToVideoEncoderListener

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import kotlin.math.abs

class BitmapToVideoEncoder(context: Context) : ImageToVideoEncoder {
    companion object {
        private const val MIME_TYPE = "video/avc"    // H.264 Advanced Video Coding
        private const val FRAME_RATE = 30               // 30fps
        private const val I_FRAME_INTERVAL = 1          // 1 second between I-frames
        private const val BIT_RATE = 16000000

        private val TAG = BitmapToVideoEncoder::class.java.simpleName
    }

    /**
     * One RenderScript context serves the encoder's whole lifetime; encode destroys it when the
     * loop ends, so no frames can be converted after the first video finishes.
     */
    private val mRenderScript: RenderScript = RenderScript.create(context)
    private val mScript: ScriptC_rgbToYuv = ScriptC_rgbToYuv(mRenderScript)

    private var mediaCodec: MediaCodec? = null
    private var mediaMuxer: MediaMuxer? = null
    /**
     * Set only when the codec reports its output format and the muxer track is added.
     */
    private var mTrackIndex: Int = 0
    private var renderScriptInAllocation: Allocation? = null
    private var renderScriptOutAllocation: Allocation? = null

    private var mOutputFile: File? = null
    /**
     * Counts frames handed to the codec input.
     */
    private var mGenerateIndex: Int = 0
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var mRotation: Int = 0
    /**
     * Shared between the caller thread that adds frames and the IO thread that polls them;
     * abortEncoding swaps in a new empty queue to drop pending frames.
     */
    private var mEncodeQueue: Queue<Frame> = ConcurrentLinkedQueue()
    /**
     * Created by the encode loop just before it waits, and counted down by queueFrame,
     * stopEncoding and abortEncoding, always under mFrameSync.
     */
    private var mNewFrameLatch: CountDownLatch? = null
    private val mFrameSync = Object()
    /**
     * Written on the caller thread and read by the encode loop on the IO thread, hence volatile.
     */
    @Volatile
    private var mNoMoreFrames: Boolean = false
    @Volatile
    private var mAbort: Boolean = false
    /**
     * Timestamp of the first queued frame, subtracted from every frame so the video starts near
     * zero; 0 means not yet set.
     */
    private var mInitialTimestamp: Long = 0
    private var mListener: ImageToVideoEncoderListener? = null
    /** Time out should depends on actual video resolution + video length */
    private var encodingTimeout: Long = 0

    override fun setListener(listener: ImageToVideoEncoderListener?) {
        mListener = listener
    }

    /**
     * True only between a successful startEncoding and the first stop or abort call.
     */
    fun isEncodingStarted(): Boolean {
        return mediaCodec != null && mediaMuxer != null && !mNoMoreFrames && !mAbort
    }

    /**
     * Must run before startEncoding, because the timeout, the MediaFormat size and the allocations
     * all use the width and height stored here.
     */
    fun initRenderScript(width: Int, height: Int, rotationDegrees: Int) {
        LoggerFS.cameraLogger().d(TAG, "Init render script")
        mRotation = rotationDegrees
        // Rotated frames swap their sides, so for example 1920x1080 at 90 degrees becomes mWidth
        // 1080 and mHeight 1920, matching the bitmap after rotateBitmap.
        if (abs(mRotation) == 90 || abs(mRotation) == 270) {
            mWidth = height
            mHeight = width
        } else {
            mWidth = width
            mHeight = height
        }

        val argbTypeBuilder: Type.Builder = Type.Builder(mRenderScript, Element.I32(mRenderScript))
                .setX(mWidth)
                .setY(mHeight)

        // YUV 4:2:0 needs one byte per pixel for luma plus half that for chroma, so 1280x720 gives
        // 921600 * 3 / 2 = 1382400 bytes.
        val yuvTypeBuilder: Type.Builder = Type.Builder(mRenderScript, Element.U8(mRenderScript))
                .setX(mWidth * mHeight * 3 / 2)

        renderScriptInAllocation = Allocation.createTyped(mRenderScript, argbTypeBuilder.create(), Allocation.USAGE_SCRIPT)
        renderScriptOutAllocation = Allocation.createTyped(mRenderScript, yuvTypeBuilder.create(), Allocation.USAGE_SCRIPT)
    }

    override fun startEncoding(videoLength: Int, outputFile: String) {
        encodingTimeout = getTimeOut(mWidth, mHeight, videoLength)
        LoggerFS.cameraLogger().d(TAG, "Encoding time out $encodingTimeout")
        mOutputFile = File(outputFile)

        val mediaCodecInfo: MediaCodecInfo? = selectCodec(MIME_TYPE)
        if (mediaCodecInfo == null) {
            LoggerFS.cameraLogger().e(TAG, "Unable to find an appropriate codec for $MIME_TYPE")
            mListener?.onEncodingFailed()
            return
        }
        LoggerFS.cameraLogger().d(TAG, "found codec: " + mediaCodecInfo.name)

        // selectColorFormat throws when the codec lists no color formats, and that case falls back
        // to the flexible YUV format.
        val colorFormat: Int = try {
            selectColorFormat(mediaCodecInfo, MIME_TYPE)
        } catch (e: Exception) {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
        }

        val mediaFormat: MediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight)
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat)
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL)

        try {
            mediaCodec = MediaCodec.createByCodecName(mediaCodecInfo.name)
        } catch (e: IOException) {
            LoggerFS.cameraLogger().e(TAG, "Unable to create MediaCodec ${e.message}")
            mListener?.onEncodingFailed()
            return
        }

        // The codec is started before the muxer exists, so a failed muxer creation calls release
        // to stop and free the codec again.
        mediaCodec?.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        mediaCodec?.start()

        try {
            mediaMuxer = MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        } catch (e: IOException) {
            LoggerFS.cameraLogger().e(TAG, "MediaMuxer creation failed. ${e.message}")
            release()
            mListener?.onEncodingFailed()
            return
        }
        LoggerFS.cameraLogger().d(TAG, "Initialization complete. Starting encoder...")

        // Fire and forget: encode runs on an IO thread and nothing here waits for it; results
        // reach the caller only through the listener.
        Completable.fromAction(this::encode)
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe()
    }

    override fun stopEncoding() {
        if (mediaCodec == null || mediaMuxer == null) {
            LoggerFS.cameraLogger().d(TAG, "Failed to stop encoding since it never started")
            mListener?.onEncodingFailed()
            return
        }
        LoggerFS.cameraLogger().d(TAG, "Stopping encoding")
        mNoMoreFrames = true
        // Wakes the encode loop if it is waiting, so it sees mNoMoreFrames and can exit once the
        // queue is empty.
        synchronized(mFrameSync) {
            if (mNewFrameLatch != null && mNewFrameLatch!!.count > 0)
                mNewFrameLatch!!.countDown()
        }
    }

    fun abortEncoding() {
        if (mediaCodec == null || mediaMuxer == null) {
            LoggerFS.cameraLogger().d(TAG, "Failed to abort encoding since it never started")
            mListener?.onEncodingFailed()
            return
        }
        LoggerFS.cameraLogger().d(TAG, "Aborting encoding")
        mNoMoreFrames = true
        mAbort = true
        // With pending frames dropped and mNoMoreFrames set, the loop finds an empty queue at its
        // next check and exits.
        mEncodeQueue = ConcurrentLinkedQueue()
        synchronized(mFrameSync) {
            if (mNewFrameLatch != null && mNewFrameLatch!!.count > 0)
                mNewFrameLatch!!.countDown()
        }
    }

    override fun queueFrame(data: ByteArray, timestamp: Long) {
        // BitmapFactory returns null for data it cannot decode; such a frame is still queued and
        // encode discards it.
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        queueFrame(Frame(data, bitmap, timestamp))
    }

    private fun queueFrame(frame: Frame) {
        // Frames arriving before startEncoding or after release are dropped with only a log line.
        if (mediaCodec == null || mediaMuxer == null) {
            LoggerFS.cameraLogger().d(TAG, "Failed to queue frame. Encoding not started")
            return
        }

        setAsFirstFrame(frame)
        mEncodeQueue.add(frame)
        synchronized(mFrameSync) {
            if (mNewFrameLatch != null && mNewFrameLatch!!.count > 0)
                mNewFrameLatch!!.countDown()
        }
    }

    private fun setAsFirstFrame(frame: Frame) {
        if (mInitialTimestamp == 0L) {
            mInitialTimestamp = frame.frameTimestamp
            LoggerFS.cameraLogger().d(TAG, "setAsFirstFrame $mInitialTimestamp")
        }
    }

    private fun encode() {
        LoggerFS.cameraLogger().d(TAG, "Encoder started")

        while (true) {
            // The loop ends only when stopped and drained, so frames queued before stopEncoding
            // are still encoded.
            if (mNoMoreFrames && mEncodeQueue.size == 0) {
                LoggerFS.cameraLogger().d(TAG, "encode: break")
                break
            }

            var frame: Frame? = mEncodeQueue.poll()
            // A frame whose bitmap failed to decode is discarded. With the queue empty the loop
            // waits for the next queue, stop or abort signal, then polls again, as often as
            // frames fail.
            while (frame != null && frame.bitmap == null) {
                // The latch is made only if the queue is still empty and no stop was requested,
                // under the same lock the signallers use, so a signal can't slip between the check
                // and the wait.
                synchronized(mFrameSync) { if (mEncodeQueue.isEmpty() && !mNoMoreFrames) mNewFrameLatch = CountDownLatch(1) }
                try {
                    mNewFrameLatch?.await()
                } catch (ie: InterruptedException) {
                    // ignore
                }

                frame = mEncodeQueue.poll()
            }

            // With no frame, control goes back to the top, where the exit condition is checked
            // again.
            if (frame == null) continue

            val i420: ByteArray = getNV21(frame.bitmap ?: throw NullPointerException(), mRotation)

            // Waits up to encodingTimeout microseconds for a free input buffer; a negative index
            // means none came in time and this frame is not fed to the codec.
            val inputBufIndex: Int? = mediaCodec?.dequeueInputBuffer(encodingTimeout)
            // Example: a frame 33 later than the first gets 33 * 1000 + 132 = 33132 microseconds.
            val presentationTimeUs = computePresentationTime(frame.frameTimestamp - mInitialTimestamp)
            if (inputBufIndex == null) throw NullPointerException()
            if (inputBufIndex >= 0) {
                val inputBuffer: ByteBuffer = mediaCodec?.getInputBuffer(inputBufIndex) ?: throw NullPointerException()
                inputBuffer.clear()
                inputBuffer.put(i420)
                // pass inputBufIndex to mediaCodec
                mediaCodec?.queueInputBuffer(inputBufIndex, 0, i420.size, presentationTimeUs, 0)
                mGenerateIndex += 1
            }

            val bufferInfo = MediaCodec.BufferInfo()
            val outputBufIndex: Int? = mediaCodec?.dequeueOutputBuffer(bufferInfo, encodingTimeout)
            // The codec reports its output format before the first encoded data; the track must be
            // added and the muxer started here, since writeSampleData needs a started muxer.
            if (outputBufIndex != null && outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                val newFormat: MediaFormat = mediaCodec?.outputFormat ?: throw NullPointerException()
                mTrackIndex = mediaMuxer?.addTrack(newFormat) ?: throw NullPointerException()
                mediaMuxer?.start()
                continue
            }

            if (outputBufIndex == null)
                throw NullPointerException()
            // Other negative codes, such as a try-again result when no output is ready within the
            // timeout, are logged and the loop moves on.
            if (outputBufIndex < 0) {
                LoggerFS.cameraLogger().e(TAG, "unexpected result from encoder.dequeueOutputBuffer: $outputBufIndex")
                continue
            }

            if (bufferInfo.size != 0) {
                val outputBuffer = mediaCodec?.getOutputBuffer(outputBufIndex)
                if (outputBuffer == null) {
                    LoggerFS.cameraLogger().e(TAG, "encoderOutputBuffer $outputBufIndex was null")
                    continue
                }

                // adjust the ByteBuffer values to match BufferInfo
                outputBuffer.position(bufferInfo.offset)
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size)
                mediaMuxer?.writeSampleData(mTrackIndex, outputBuffer, bufferInfo)

                // Returns the buffer to the codec so it can be filled again; false means it is not
                // rendered to a surface.
                mediaCodec?.releaseOutputBuffer(outputBufIndex, false)
            }
        }
        // Stopping the muxer finalizes the MP4, so release must finish before the file is reported
        // or deleted. The encoder is not used again, so its RenderScript goes too.
        release()
        renderScriptInAllocation?.destroy()
        renderScriptOutAllocation?.destroy()
        mRenderScript.destroy()
        if (mAbort) mOutputFile?.delete()
        else mListener?.onEncodingComplete(mOutputFile ?: throw NullPointerException())
    }

    /**
     * Stopping the muxer writes the MP4 trailer; on the startEncoding failure path the muxer is
     * still null, so only the codec is released.
     */
    private fun release() {
        mediaCodec?.stop()
        mediaCodec?.release()
        mediaCodec = null
        LoggerFS.cameraLogger().d(TAG, "RELEASE CODEC")
        mediaMuxer?.stop()
        mediaMuxer?.release()
        mediaMuxer = null
        LoggerFS.cameraLogger().d(TAG, "RELEASE MUXER")
    }

    /**
     * Returns the first encoder in MediaCodecList order that supports the MIME type, comparing
     * case-insensitively, or null if there is none.
     */
    private fun selectCodec(mimeType: String): MediaCodecInfo? {
        val numCodecs: Int = MediaCodecList.getCodecCount()
        for (i in 0 until numCodecs) {
            val codecInfo: MediaCodecInfo = MediaCodecList.getCodecInfoAt(i)

            if (!codecInfo.isEncoder) {
                continue
            }

            val types: Array<String> = codecInfo.supportedTypes
            for (j in types.indices) {
                if (types[j].equals(mimeType, ignoreCase = true)) {
                    return codecInfo
                }
            }
        }
        return null
    }

    /**
     * Ranks each supported format with rankFormat and returns the best; an empty list makes
     * first() throw, which startEncoding catches.
     */
    private fun selectColorFormat(codecInfo: MediaCodecInfo, mimeType: String): Int {
        val capabilities: MediaCodecInfo.CodecCapabilities = codecInfo.getCapabilitiesForType(mimeType)

        val resultCodecs = mutableMapOf<Int, Int>()
        for (index in capabilities.colorFormats.indices) {
            val codecFormat = capabilities.colorFormats[index]
            resultCodecs[codecFormat] = rankFormat(codecFormat)
        }
        // Sorts by rank, highest first, so semi-planar (10) beats flexible (0), which beats every
        // other format (-1); the map merges duplicate formats.
        val sortedCodecs = resultCodecs.toList().sortedWith(Comparator<Pair<Int, Int>> { o1, o2 -> compareValues(o2.second, o1.second) }).toMap()
        sortedCodecs.entries.forEach { LoggerFS.cameraLogger().d(TAG, "Encoder supported color format ${it.key} ${it.value}") }
        return sortedCodecs.toList().first().first
    }

    private fun getNV21(image: Bitmap, rotation: Int): ByteArray {
        val bitmap: Bitmap = if (rotation != 0)
            rotateBitmap(image, rotation)
        else
            image
        val inputWidth: Int = bitmap.width
        val inputHeight: Int = bitmap.height
        val argb = IntArray(inputWidth * inputHeight)

        bitmap.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight)

        // Sized like renderScriptOutAllocation, which copyTo fills completely.
        val yuv = ByteArray(inputWidth * inputHeight * 3 / 2)
        encodeYUV420SP_RS(yuv, argb, inputWidth, inputHeight)
        image.recycle()
        bitmap.recycle()
        return yuv
    }

    private fun rotateBitmap(source: Bitmap, angle: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    /**
     * The input allocation was sized in initRenderScript, so the pixel array must come from a
     * bitmap of exactly mWidth by mHeight.
     */
    private fun encodeYUV420SP_RS(yuv: ByteArray, argb: IntArray, width: Int, height: Int) {
        renderScriptInAllocation?.copyFrom(argb)

        mScript.set_gOut(renderScriptOutAllocation)
        mScript.set_width(width)
        mScript.set_height(height)
        mScript.set_frameSize(width * height)
        mScript.forEach_convert(renderScriptInAllocation)

        renderScriptOutAllocation?.copyTo(yuv)
    }

    /**
     * Calculates the time for each frame in microseconds.
     */
    private fun computePresentationTime(timestamp: Long): Long {
        // Multiplies the offset from the first frame by 1000 and adds 132.
        return 132 + timestamp * 1000
    }

    /** Scales with pixel count and video length, with a 1.2 safety margin */
    private fun getTimeOut(width: Int, height: Int, videoLength: Int): Long {
        // Example: 1920x1080 for 10 gives 20736000 * 3.255208333333333E-6 = 67.5, times 1000 and
        // 1.2 gives a timeout of 81000.
        return ((width * height * videoLength * 3.255208333333333E-6) * 1000 * 1.2).toLong()
    }

    /**
     * Higher is preferred by selectColorFormat.
     */
    private fun rankFormat(colorFormat: Int): Int {
        return when (colorFormat) {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar -> 10
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible -> 0
            else -> -1
        }
    }
}

/**
 * Holds the raw bytes, the decoded bitmap (null if decoding failed) and the caller's timestamp.
 */
private class Frame(val data: ByteArray, val bitmap: Bitmap?, val frameTimestamp: Long)

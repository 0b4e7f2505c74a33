/*
 * Connects the multi-camera server to a local bitmap-to-video encoder, the app's file storage and
 * a video-info repository. The init block registers this wrapper and the injected handlers as
 * listeners on the server, so the server drives the recording flow through the overridden
 * callbacks. Frames pushed in with addFrameToServer come back through
 * onVideoFrameAvailableForEncoding and are queued into the encoder. A finished file is then
 * reported to the server, announced to the device and stored as a database row, and the encoder is
 * replaced with a fresh instance. currentShot is set when recording starts and read by the later
 * callbacks, so onCamRecordingStarted must run before onEncodingComplete or onEncodingFailed, or
 * the lateinit read throws. videoWidth, videoHeight and rotate cache the last applied resolution,
 * which both the encoder setup and the database row use.
 */
package com.cytevia.multicam.utils

import android.content.Context
import android.content.res.Configuration
import android.util.Log

import com.cytevia.loggerfs.logger.LoggerFS
import com.cytevia.multicam.data.database.repository.VideoInfoDto
import com.cytevia.multicam.data.database.repository.VideoInfoRepository
import com.cytevia.multicam.data.models.CameraSideType
import com.cytevia.multicam.data.models.OrientationType
import com.cytevia.multicam.infrastructure.ApplicationSettings
import com.cytevia.multicam.infrastructure.CallbackEmitter
import com.cytevia.multicam.infrastructure.FileStorage
import com.cytevia.multicam.infrastructure.ImageToVideoEncoderListener
import com.cytevia.multicam.infrastructure.ServerStatusHandler
import com.cytevia.multicam.server.MultiCamServer
import com.cytevia.multicam.server.handlers.listeners.FileServerCallback
import com.cytevia.multicam.server.handlers.listeners.MultiCamRecordingCallback
import com.cytevia.multicam.server.interfaces.MultiCamBufferSizeChangedCallback
import com.cytevia.multicam.server.model.CameraClockwiseRotation
import com.cytevia.multicam.server.model.CameraConfiguration
import com.cytevia.multicam.server.model.CameraResolution
import com.cytevia.multicam.server.model.Frame
import com.cytevia.multicam.views.activities.preview.fragments.Resolution

import java.io.File
import java.util.LinkedHashSet

import javax.inject.Inject

class MultiCamServerWrapper @Inject constructor(
    private val server: MultiCamServer,
    private val applicationSettings: ApplicationSettings,
    callbackEmitter: CallbackEmitter,
    private val fileStorage: FileStorage,
    private val videoInfoRepository: VideoInfoRepository,
    private val serverStatusHandler: ServerStatusHandler,
    private val context: Context,
) : ImageToVideoEncoderListener, MultiCamRecordingCallback,
    FileServerCallback {

    private val TAG = MultiCamServerWrapper::class.java.simpleName

    /**
     * Only setCameraConfig stores this set; turnOffCameraCapturing sends its set to the server
     * without keeping it.
     */
    var availableResolutions: Set<Resolution>? = null

    private var mRecordingListener: RecordingListener? = null

    /**
     * Holds the guid of the recording in progress and is used to name the output file and the
     * database row.
     */
    private lateinit var currentShot: String

    /**
     * These start at 0, so a first resolution of 0×0 with rotation 0 matches them and does not
     * initialise the encoder.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var rotate: Int = 0
    private var mCurrentResolution: Resolution? = null

    /**
     * Declared without an initializer, so the init block must assign it; onEncodingComplete later
     * swaps in a new instance.
     */
    private var encoder: BitmapToVideoEncoder

    /**
     * The server reports file, recording and encoding events to this wrapper, log events to the
     * callback emitter, and server and client status to the status handler.
     */
    init {
        server.fileCallbackHandler.addListener(this)
        server.logHandler.addListener(callbackEmitter)
        server.serverStatusHandler.addListener(serverStatusHandler)
        server.serverClientCallbackHandler.addListener(serverStatusHandler)
        server.recordingVideoCallbackHandler.addListener(this)
        encoder = BitmapToVideoEncoder(context)
    }

    fun startServer() {
        LoggerFS.mainLogger().d(
            TAG,
            "start multi cam server = $server, server name = ${applicationSettings.discoveryName}, server port = ${applicationSettings.discoveryPort}"
        )
        LoggerFS.mainLogger().d(
            TAG, "Server version = ${server.version}"
        )
        server.startServer(applicationSettings.discoveryName, applicationSettings.discoveryPort)
    }

    /**
     * Differs from turnOffCameraCapturing only in sending isCapturing = true and in keeping the
     * available set.
     */
    fun setCameraConfig(currentResolution: Resolution?, availableResolutions: Set<Resolution>?) {
        this.availableResolutions = availableResolutions
        setServerCameraConfig(true, availableResolutions, currentResolution)
    }

    fun turnOffCameraCapturing(currentResolution: Resolution?, availableResolutions: Set<Resolution>?) {
        setServerCameraConfig(false, availableResolutions, currentResolution)
    }

    /**
     * A null current resolution is sent as 0×0 with rotation 0, and a null set is sent as an empty
     * array; mCurrentResolution is updated even when null, which resets the encoder angle to 0.
     */
    private fun setServerCameraConfig(isCapturing: Boolean, availableResolutions: Set<Resolution>?, currentResolution: Resolution?) {
        this.mCurrentResolution = currentResolution
        val resolution = currentResolution ?: Resolution(0, 0, 0)
        val resolutions = availableResolutions ?: LinkedHashSet()

        server.setCameraConfiguration(
            CameraConfiguration(
                isCapturing,
                30F,
                30F,
                30F,
                1F,
                10F,
                1F,
                10F,
                resolutions.map { CameraResolution(it.width, it.height) }.toTypedArray(),
                getCameraResolutionForRotation(resolution),
            )
        )
        // The rotation is sent on every call, even when the resolution is unchanged.
        server.setCameraRotation(getServerRotation(currentResolution).rotation)
        // The encoder is set up again only when width, height or rotation changed; for example,
        // going from 1920×1080 at 0 to 1920×1080 at 90 triggers it. A null resolution leaves the
        // cached values alone.
        if (currentResolution != null && (videoWidth != currentResolution.width || videoHeight != currentResolution.height || rotate != currentResolution.rotation)) {
            videoWidth = currentResolution.width
            videoHeight = currentResolution.height
            rotate = currentResolution.rotation
            initRenderScript()
        }
    }

    /**
     * The enum value goes to the server and the angle in degrees goes to the encoder.
     */
    data class ServerRotation(val rotation: CameraClockwiseRotation, val angle: Int)
    /**
     * The front camera in portrait uses its own table, for example rotation 0 maps to 90. Rotations
     * not in the table, and a null resolution, map to 0.
     */
    private fun getServerRotation(currentResolution: Resolution?): ServerRotation {
        if (currentResolution == null) return ServerRotation(CameraClockwiseRotation.Rotation_0, 0)
        Log.d(TAG, "Rotation: ${currentResolution.rotation}")
        /**
         * The orientation is read at call time, so the same rotation can map to a different value
         * after the device turns.
         */
        return if (applicationSettings.cameraSide.toLong() == CameraSideType.CAMERA_SIDE_FRONT && context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            when (currentResolution.rotation) {
                0 -> ServerRotation(CameraClockwiseRotation.Rotation_90, 90)
                90 -> ServerRotation(CameraClockwiseRotation.Rotation_270, 270)
                180 -> ServerRotation(CameraClockwiseRotation.Rotation_270, 270)
                270 -> ServerRotation(CameraClockwiseRotation.Rotation_180, 180)
                else -> ServerRotation(CameraClockwiseRotation.Rotation_0, 0)
            }
        } else {
            // Here each listed rotation maps to the same angle; for example, the back camera at
            // rotation 180 gives Rotation_180 and 180.
            when (currentResolution.rotation) {
                90 -> ServerRotation(CameraClockwiseRotation.Rotation_90, 90)
                180 -> ServerRotation(CameraClockwiseRotation.Rotation_180, 180)
                270 -> ServerRotation(CameraClockwiseRotation.Rotation_270, 270)
                else -> ServerRotation(CameraClockwiseRotation.Rotation_0, 0)
            }
        }
    }

    /**
     * Only landscape keeps the order; for example, 1920×1080 in portrait, or in any other
     * orientation, is sent as 1080×1920.
     */
    private fun getCameraResolutionForRotation(usingResolution: Resolution): CameraResolution {
        return if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            CameraResolution(usingResolution.width, usingResolution.height)
        else CameraResolution(usingResolution.height, usingResolution.width)
    }

    fun stopServer() {
        LoggerFS.mainLogger().d(TAG, "Stop server")
        server.stopServer()
    }

    fun addFrameToServer(frame: Frame) {
        server.appendVideoFrame(frame)
    }

    fun setRecordingListener(listener: RecordingListener) {
        mRecordingListener = listener
    }

    /**
     * Only the frame data and timestamp are queued; the guid and the end-of-stream flag are not
     * used.
     */
    override fun onVideoFrameAvailableForEncoding(videoGuid: String, frame: Frame, eos: Boolean) {
        encoder.queueFrame(frame.data, frame.timestamp)
    }

    /**
     * The listener is set again here because onEncodingComplete replaces the encoder with a new
     * instance that has no listener yet.
     */
    override fun onCamRecordingStarted(videoGuid: String) {
        encoder.setListener(this)
        currentShot = videoGuid
        LoggerFS.radarLogger().e(TAG, "onCamRecordingStarted $videoGuid")
        val startTime = System.currentTimeMillis()
        // The length is the pre-buffer plus post-buffer time converted with toInt, for example 10
        // + 5 gives 15, and the file is written as video_<guid>.mp4 in the storage save folder.
        encoder.startEncoding(
            (server.bufferPreTimeSeconds + server.bufferPostTimeSeconds).toInt(),
            fileStorage.getVideoSavePath("video_" + videoGuid + ".mp4").canonicalPath
        )
        val endTime = System.currentTimeMillis()
        LoggerFS.cameraLogger().e(TAG, "onCamRecordingStarted init ${endTime - startTime}")
        LoggerFS.radarLogger().e(TAG, "startEncoding $videoGuid")
        mRecordingListener?.onRecordingStart()
        serverStatusHandler.updateRecordingStatus(true)
    }

    override fun onCamEncodingStarted(videoGuid: String) {
        LoggerFS.radarLogger().e(TAG, "onCamEncodingStarted $videoGuid")
        serverStatusHandler.updateEncodingStatus(true)
    }

    /**
     * Only the recording status is cleared here; the encoding status stays true until the encoder
     * completes or fails.
     */
    override fun onCamRecordingFinished(videoGuid: String) {
        LoggerFS.radarLogger().e(TAG, "onCamRecordingFinished $videoGuid")
        serverStatusHandler.updateRecordingStatus(false)
    }

    /**
     * The outcome comes back through onEncodingComplete or onEncodingFailed, which the encoder
     * calls because this wrapper is its listener.
     */
    override fun onCamEncodingFinished(videoGuid: String) {
        LoggerFS.radarLogger().e(TAG, "onCamEncodingFinished $videoGuid")
        encoder.stopEncoding()
    }

    /**
     * The server learns of the file first, then the device is told about it, the encoder is
     * rebuilt for the next shot, the UI is told and finally the row is stored.
     */
    override fun onEncodingComplete(outputFile: File) {
        LoggerFS.radarLogger().e(TAG, "onEncodingComplete ${outputFile.absolutePath}")
        server.videoFileReady(currentShot, outputFile.absolutePath)
        fileStorage.notifyDeviceAboutNewFile(outputFile.absolutePath)
        encoder = BitmapToVideoEncoder(context)
        initRenderScript()
        recordingFinishedForUI()
        // The row takes the width and height cached when encoding completes, which can differ from
        // those at recording start if the configuration changed in between.
        videoInfoRepository.insertVideoInfo(
            VideoInfoDto(
                currentShot,
                outputFile.absolutePath,
                30,
                OrientationType.ORIENTATION_HORIZONTAL,
                applicationSettings.cameraSide.toLong(),
                outputFile.length(),
                videoWidth,
                videoHeight
            )
        )
    }

    /**
     * Uses the cached size with the angle for mCurrentResolution; for example, the front camera in
     * portrait at rotation 0 gives angle 90.
     */
    private fun initRenderScript() {
        val serverRotation = getServerRotation(mCurrentResolution)
        encoder.initRenderScript(videoWidth, videoHeight, serverRotation.angle)
    }

    /**
     * Shared by the completed and failed paths, so both clear the encoding status and notify the
     * listener.
     */
    private fun recordingFinishedForUI() {
        mRecordingListener?.onRecordingFinished()
        serverStatusHandler.updateEncodingStatus(false)
    }

    override fun onEncodingFailed() {
        LoggerFS.mainLogger().e(TAG, "onEncodingFailed $currentShot")
        server.failedToEncodeVideo(currentShot)
        // The screen leaves the encoding state as after a finished video. The encoder holds no
        // codec or muxer now, so the next recording starts it again.
        recordingFinishedForUI()
    }

    /**
     * The file is deleted first, then the row with the same path.
     */
    override fun onDeleteFile(filePath: String) {
        LoggerFS.radarLogger().e(TAG, "onDeleteFile: $filePath")
        fileStorage.deleteFile(filePath)
        videoInfoRepository.deleteVideoInfoByFilePath(filePath)
    }

    fun resetRingBuffer() {
        LoggerFS.radarLogger().e(TAG, "resetRingBuffer")
        server.resetVideoBuffer()
    }

    fun getBufferPreTime() = server.bufferPreTimeSeconds

    fun getBufferPostTime() = server.bufferPostTimeSeconds

    /**
     * Listeners are added directly to the server handler, so callers must remove the same instance
     * to stop calls.
     */
    fun registerMultiCamBufferSizeChangedCallback(callback: MultiCamBufferSizeChangedCallback) {
        server.bufferSizeCallbackHandler.addListener(callback)
    }

    fun removeMultiCamBufferSizeChangedCallback(callback: MultiCamBufferSizeChangedCallback) {
        server.bufferSizeCallbackHandler.removeListener(callback)
    }
}

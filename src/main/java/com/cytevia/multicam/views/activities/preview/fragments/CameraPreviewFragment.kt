/*
 * Runs a camera preview that shows frames on screen and sends each raw frame to a JPEG encoder. On
 * resume it starts the encoder thread and opens the front or back camera chosen in the settings.
 * It then picks the largest video size within the configured limits, a fixed frame rate and a
 * focus mode. When the TextureView's surface appears, it builds an EGL display surface and a
 * camera SurfaceTexture and starts the preview. Raw NV21 frames go to the encoder, encoded JPEGs
 * go to the host activity, and frame-available signals pass through MainHandler to drawFrame. On
 * pause it releases everything, so a later resume can open the camera again.
 */
package com.cytevia.multicam.views.activities.preview.fragments

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cytevia.loggerfs.logger.LoggerFS
import com.cytevia.multicam.R
import com.cytevia.multicam.data.models.CameraSideType
import com.cytevia.multicam.infrastructure.ApplicationSettings
import com.cytevia.multicam.infrastructure.TimeProvider
import com.cytevia.multicam.utils.CameraUtils
import com.cytevia.multicam.utils.JpegEncoderThread
import com.cytevia.multicam.utils.JpegEncoderThreadItem
import com.cytevia.multicam.utils.JpegEncoderThreadListener
import com.cytevia.multicam.utils.gles.EglCore
import com.cytevia.multicam.utils.gles.FullFrameRect
import com.cytevia.multicam.utils.gles.Texture2dProgram
import com.cytevia.multicam.utils.gles.WindowSurface
import com.cytevia.multicam.views.BaseFragment
import com.cytevia.multicam.views.widgets.AutoFitTextureView
import java.io.IOException
import java.util.LinkedHashSet
import javax.inject.Inject

class CameraPreviewFragment: BaseFragment(),
        TextureView.SurfaceTextureListener,
        SurfaceTexture.OnFrameAvailableListener,
        JpegEncoderThreadListener {

    companion object {
        private val TAG = CameraPreviewFragment::class.java.simpleName
        /**
         * Preview rate in whole frames per second; openCamera multiplies it by 1000 (30 becomes
         * 30000) because the Camera API expresses frame rates in thousandths.
         */
        private var DESIRED_PREVIEW_FPS = 30

        fun newInstance() : Fragment {
            val args = Bundle()
            val fragment = CameraPreviewFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var applicationSettings: ApplicationSettings

    @Inject
    lateinit var timeProvider: TimeProvider

    private var mEglCore: EglCore? = null
    private var mDisplaySurface: WindowSurface? = null
    private var mCameraTexture: SurfaceTexture? = null
    private var mFullFrameBlit: FullFrameRect? = null
    private var mTextureId: Int = 0
    /**
     * Scratch 4x4 column-major matrix that receives the SurfaceTexture transform for every drawn
     * frame.
     */
    private val mTmpMatrix = FloatArray(16)

    private var mCamera: Camera? = null
    private lateinit var mCameraTextureView: AutoFitTextureView
    private var mCameraPreviewThousandFps: Int = 0
    private var mCameraDisplayOrientation: Int = 0
    private var mHandler: MainHandler? = null
    /**
     * Sequence number attached to each preview frame sent to the encoder; openCamera resets it to
     * 0.
     */
    private var frameNumber: Long = 0
    private lateinit var mFragmentListener: CameraPreviewCallbacks
    private var mEncoderThread = JpegEncoderThread()
    private var videoHeight: Int = 0
    private var videoWidth: Int = 0

    override fun onAttach(context: Context) {
        component?.inject(this);
        super.onAttach(context);

        // The host activity must implement CameraPreviewCallbacks, because it receives the
        // resolutions, the ready signal and the encoded frames.
        if (context is CameraPreviewCallbacks) {
            mFragmentListener = context
        } else {
            throw RuntimeException("Activity must implement CameraPreviewCallbacks")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_camera_preview, container, false)
        mCameraTextureView = view.findViewById(R.id.camera_texture)
        mCameraTextureView.surfaceTextureListener = this
        // The handler is created here on the UI thread, so frame-available signals from the camera
        // texture lead to drawFrame running on that thread.
        mHandler = MainHandler(this)
        return view
    }

    override fun onResume() {
        super.onResume()
        // The encoder gets its listener and starts before the camera opens, so the preview
        // callback installed later has a running thread to append to.
        mEncoderThread.listener = this
        mEncoderThread.start()
        openCamera()
    }

    private fun openCamera() {
        // Opening twice without a release throws; releaseCameraAndPreview sets mCamera to null, so
        // each pause and resume pair passes this check.
        if (mCamera != null) {
            throw RuntimeException("camera already initialized")
        }

        frameNumber = 0

        var cameraInfo = Camera.CameraInfo()
        val rotation: Int? = activity?.windowManager?.defaultDisplay?.rotation
        // camera side 1 selects the back-facing camera, any other value the front-facing one
        val desiredFacing: Int = if (applicationSettings.cameraSide.toLong() != CameraSideType.CAMERA_SIDE_BACK) {
            Camera.CameraInfo.CAMERA_FACING_FRONT
        } else {
            Camera.CameraInfo.CAMERA_FACING_BACK
        };

        var selectedCameraId = 0

        // Opens the first camera whose facing matches and computes its display orientation before
        // leaving the loop.
        for (index in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(index, cameraInfo)
            if (cameraInfo.facing == desiredFacing) {
                mCamera = Camera.open(index)
                mCameraDisplayOrientation = getPreviewRotationDegree(index, rotation!!)
                selectedCameraId = index
                break
            }
        }

        if (mCamera == null) {
            LoggerFS.cameraLogger().d(TAG, "No back-facing camera found; opening default")
            mCamera = Camera.open()
            Camera.getCameraInfo(selectedCameraId, cameraInfo)
            mCameraDisplayOrientation = getPreviewRotationDegree(selectedCameraId, rotation!!)
        }

        if (mCamera == null) {
            throw RuntimeException("Unable to open camera")
        }

        val params: Camera.Parameters? = mCamera?.parameters
        params?.previewFormat = ImageFormat.NV21
        // Video sizes are preferred; preview sizes are tried only when the camera reports no video
        // sizes (a null or empty list).
        var size = getMaxSupportedVideoSize(params?.supportedVideoSizes)
        if (size == null) {
            size = getMaxSupportedVideoSize(params?.supportedPreviewSizes)
        }
        if (size == null) {
            throw NullPointerException()
        }

        videoHeight = size.height
        videoWidth = size.width
        // videoWidth and videoHeight are read later by onSurfaceTextureAvailable and by the
        // preview callback.
        CameraUtils.choosePreviewSize(params, videoWidth, videoHeight)

        val desiredThousandFps = DESIRED_PREVIEW_FPS * 1000
        // The chosen rate also comes back in thousandths, which the log below divides by 1000
        // (30000 gives 30.0fps).
        mCameraPreviewThousandFps = CameraUtils.chooseFixedPreviewFps(params, desiredThousandFps)

        val supportedFocusModes: List<String>? = params?.supportedFocusModes
        if (params == null || supportedFocusModes == null) {
            throw NullPointerException()
        }

        // Continuous-picture focus is preferred and infinity is the fallback; otherwise the camera
        // keeps its default focus mode.
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            params.focusMode = Camera.Parameters.FOCUS_MODE_INFINITY
        }

        params.setRecordingHint(true)
        // None of the changes above reach the camera until this assignment applies params.
        mCamera?.parameters = params

        val previewSize = params.previewSize
        val mCameraPreviewWidth = previewSize.width
        val mCameraPreviewHeight = previewSize.height
        val resolutionText = mCameraPreviewWidth.toString() +
                "x" +
                mCameraPreviewHeight +
                " @" +
                (mCameraPreviewThousandFps / 1000.0f) + "fps"

        LoggerFS.cameraLogger().i(TAG, "CameraEnum config: $resolutionText")
    }

    /**
     * Gives the degrees by which the preview must be turned for the current display rotation.
     * Front cameras add the display rotation and then mirror the sum by taking it from 360: a
     * sensor at 270 with ROTATION_0 gives 270, then 90. Back cameras subtract: a sensor at 90 with
     * ROTATION_90 gives (90 - 90 + 360) % 360 = 0.
     */
    private fun getPreviewRotationDegree(cameraId: Int, displayRotation: Int): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        var degrees = 0
        when (displayRotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360
        } else {
            result = (info.orientation - degrees + 360) % 360
        }
        return result
    }

    /**
     * Puts every reported size into an ordered set for the listener and picks the largest size
     * within the configured video width and height. With limits 1920x1080 and sizes 1280x720,
     * 1920x1080 and 3840x2160, 1280x720 is taken first, 1920x1080 replaces it because both
     * dimensions grow, and 3840x2160 exceeds the limits. Each Resolution carries
     * mCameraDisplayOrientation, so the orientation must be computed before this runs. The
     * listener is called only for a non-empty list.
     */
    private fun getMaxSupportedVideoSize(supportedVideoSizes: List<Camera.Size>?): Camera.Size? {
        var result: Camera.Size? = null

        if (supportedVideoSizes != null && (! supportedVideoSizes.isEmpty())) {
            val resolutionSet = LinkedHashSet<Resolution>()
            for (size in supportedVideoSizes) {
                resolutionSet.add(Resolution(size.width, size.height, mCameraDisplayOrientation))
                if (size.width <= applicationSettings.videoWidth
                        && size.height <= applicationSettings.videoHeight) {
                    // a size replaces the current pick only if it is larger in both dimensions
                    if (result == null
                            || (result.width < size.width && result.height < size.height)) {
                        result = size
                    }
                }
            }

            mFragmentListener.onCameraResolutionsReady(
                    Resolution(result!!.width, result.height, mCameraDisplayOrientation), resolutionSet)
        }

        return result
    }

    override fun onPause() {
        super.onPause()
        releaseCameraAndPreview()
        mEncoderThread.listener = null
        mEncoderThread.stop()
    }

    /**
     * Releases the GL objects first and then the camera, and sets every field to null, so
     * drawFrame stops at its mEglCore check and openCamera can run again.
     */
    private fun releaseCameraAndPreview() {
        mCameraTexture?.release()
        mCameraTexture = null
        mDisplaySurface?.release()
        mDisplaySurface = null
        mFullFrameBlit?.release(false)
        mFullFrameBlit = null
        mEglCore?.release()
        mEglCore = null

        if (mCamera != null) {
            mCamera?.lock()
            mCamera?.stopPreview()
            // Removing the preview callback means no further frames are appended to the encoder
            // after this point.
            mCamera?.setPreviewCallback(null)
            mCamera?.release()
        }

        mCamera = null
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        // Builds an EGL context whose window is the view's surface and makes it current, which the
        // texture creation below requires.
        mEglCore = EglCore(null, EglCore.FLAG_RECORDABLE)
        mDisplaySurface = WindowSurface(mEglCore, Surface(surfaceTexture), true)
        mDisplaySurface?.makeCurrent()

        // The blit is given both the view size and the video size chosen in openCamera.
        mFullFrameBlit = FullFrameRect(Texture2dProgram(), width, height, videoWidth, videoHeight, false, false)
        mTextureId = mFullFrameBlit!!.createTextureObject()
        // The camera writes into this external texture, and its frame-available callback is what
        // drives drawFrame.
        mCameraTexture = SurfaceTexture(mTextureId)
        mCameraTexture?.setOnFrameAvailableListener(this)

        try {
            mCamera?.setPreviewTexture(mCameraTexture)
            // The parameters are read once here, so every frame is tagged with the preview format
            // as it stands at this moment.
            val params: Camera.Parameters = mCamera?.parameters ?: throw NullPointerException()

            mCamera?.setPreviewCallback(object : Camera.PreviewCallback {
                override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
                    if (data != null) {
                        // Each non-null preview buffer is queued with the video size, the
                        // orientation, the current frame number and the time provider's
                        // milliseconds minus 100.
                        mEncoderThread.append(
                                JpegEncoderThreadItem(
                                        videoWidth,
                                        videoHeight,
                                        params.previewFormat,
                                        data,
                                        timeProvider.getTimeInMillis() - 100,
                                        mCameraDisplayOrientation,
                                        frameNumber));
                        frameNumber++
                    }
                }
            })
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // If startPreview throws, the code pauses for 150 ms and goes on; onCameraReady is called
        // in either case.
        try {
            mCamera?.startPreview()
        } catch(ex: Exception) {
            try {
                Thread.sleep(150)
            } catch (e: InterruptedException) {
                ex.printStackTrace()
            }
        }

        mFragmentListener.onCameraReady()
    }

    /**
     * Forwards each encoded frame with videoWidth and videoHeight rather than the image size the
     * encoder reports.
     */
    override fun onNewJpegData(data: ByteArray, imageWidth: Int, imageHeight: Int, timestamp: Long, rotation: Int) {
        mFragmentListener.onFrameReady(
                data,
                videoWidth,
                videoHeight,
                timestamp,
                rotation)
    }

    /**
     * This can fire on any thread, so drawing is posted to MainHandler instead of being done here.
     */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        mHandler?.sendEmptyMessage(
                MainHandler.MSG_FRAME_AVAILABLE
        )
    }

    /**
     * onPause has already released the display surface drawn on it, so the TextureView releases
     * the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
    }

    /**
     * Runs on MainHandler's thread. updateTexImage latches the newest camera frame into mTextureId
     * and needs the EGL context made current just before it.
     */
    internal fun drawFrame() {
        if (mEglCore == null) {
            LoggerFS.cameraLogger().d(TAG, "Skipping drawFrame after shutdown")
            return
        }

        mDisplaySurface?.makeCurrent()
        mCameraTexture?.updateTexImage()
        mCameraTexture?.getTransformMatrix(mTmpMatrix)
        // rotate the texture transform to match the display orientation
        val flipMatrix = mTmpMatrix.clone();
        // Each case shifts the coordinates and then rotates them about the origin, which keeps
        // them within 0..1. For 180, (u,v) becomes (u-1,v-1) and then (1-u,1-v); the 90 case ends
        // at (1-v,u) and the 270 case at (v,1-u). Orientation 0 leaves the transform unchanged.
        when (mCameraDisplayOrientation) {
            270 -> {
                Matrix.rotateM(flipMatrix, 0, 270f, 0f, 0f, 1f)
                Matrix.translateM(flipMatrix, 0, -1f, 0f, 0f)
            }
            180 -> {
                Matrix.rotateM(flipMatrix, 0, 180f, 0f, 0f, 1f)
                Matrix.translateM(flipMatrix, 0, -1f, -1f, 0f)
            }
            90 -> {
                Matrix.rotateM(flipMatrix, 0, 90f, 0f, 0f, 1f)
                Matrix.translateM(flipMatrix, 0, 0f, -1f, 0f)
            }
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        // The viewport follows the TextureView's current size, not the video size.
        GLES20.glViewport(0, 0, mCameraTextureView.width, mCameraTextureView.height)
        mFullFrameBlit?.drawFrame(mTextureId, flipMatrix)
        // Shows the drawn frame on the view's surface.
        mDisplaySurface?.swapBuffers()
    }
}

/*
 * Settings widget for one camera that shows and edits which side the camera uses and its
 * resolution, saving each choice through a VideoSettingsFragment. The host must call setFragment
 * before the user touches the switch or the resolution label. It then calls loadSettings and
 * loadResolutions to fill the controls and attach their handlers. A side change also posts an
 * UpdateCameraNameEvent on the main bus.
 */
package com.cytevia.multicam.views.widgets

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.cytevia.multicam.R
import com.cytevia.multicam.data.models.CameraSideType
import com.cytevia.multicam.infrastructure.MainBus
import com.cytevia.multicam.views.activities.preview.fragments.Resolution
import com.cytevia.multicam.views.activities.settings.events.UpdateCameraNameEvent
import com.cytevia.multicam.views.activities.settings.fragments.VideoSettingsFragment

class CameraConnectionView : LinearLayout {

    private fun init(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_camera_connection, this)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * Unset until setFragment is called; a toggle or a resolution pick before that throws, because
     * the property is lateinit.
     */
    private lateinit var fragment: VideoSettingsFragment

    fun setFragment(fragment: VideoSettingsFragment) {
        this.fragment = fragment
    }

    fun loadSettings(cameraSide: Long) {
        // Front unchecks the switch and rear checks it; any other side value leaves the switch as
        // it was.
        if (cameraSide == CameraSideType.CAMERA_SIDE_FRONT) {
            val switch = findViewById<Switch>(R.id.camera_connection_switch)
            switch.text = resources.getString(R.string.front)
            switch.isChecked = false
        } else if (cameraSide == CameraSideType.CAMERA_SIDE_BACK) {
            val switch = findViewById<Switch>(R.id.camera_connection_switch)
            switch.text = resources.getString(R.string.rear)
            switch.isChecked = true
        }

        // The handler is attached after the initial state is set, so a first load does not save a
        // side or post an event.
        findViewById<Switch>(R.id.camera_connection_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                buttonView.text = context.getString(R.string.rear)
            } else {
                buttonView.text = context.getString(R.string.front)
            }

            // The checked state is saved as it is, where checked means rear.
            fragment.saveCameraSide(isChecked)
            MainBus.bus.post(UpdateCameraNameEvent())
        }
    }

    fun loadResolutions(listOfResolutions: List<Resolution>, currentResolution: Resolution) {
        findViewById<TextView>(R.id.camera_connection_change_resolution).text = context.getString(R.string.camera_resolution_placeholder, currentResolution.width, currentResolution.height)

        val resolutionLabels = mutableListOf<String>()
        for (res in listOfResolutions) {
            resolutionLabels.add(res.width.toString() + "x" + res.height.toString())
        }

        // Labels are copied in list order into an array of the same size, so a dialog position
        // indexes straight into listOfResolutions; for example, a 1920 by 1080 entry shows as
        // 1920x1080.
        val dialogItems = arrayOfNulls<CharSequence>(listOfResolutions.size)
        resolutionLabels.toTypedArray().copyInto(dialogItems)

        findViewById<TextView>(R.id.camera_connection_change_resolution).setOnClickListener {
            AlertDialog.Builder(context).setTitle(R.string.camera_resolutions).setItems(dialogItems) { _,
                                                                                                      position ->
                findViewById<TextView>(R.id.camera_connection_change_resolution).text = dialogItems[position]
                // Only width and height are copied from the picked entry, and the third argument
                // is always 0.
                fragment.saveCameraResolution(Resolution(listOfResolutions[position].width, listOfResolutions[position].height, 0))
            }.create().show()
        }
    }
}

/*
 * Two-item bottom navigation bar that highlights the item matching a place read from XML
 * attributes and forwards taps to a listener. Construction reads the attribute first, then
 * inflates the layout and wires clicks and highlighting in initUI, which needs the place to be
 * known already. The listener can be set at any time after construction because it is read only
 * when an item is tapped.
 */
package com.cytevia.multicam.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytevia.multicam.R

class BottomBarMenu : LinearLayout {
    companion object {
        private const val PLACE_CAMERA_PREVIEW = 1
        private const val PLACE_SETTINGS = 2
    }

    /**
     * Defaults to the camera preview item. The code-only constructor never changes it, so a view
     * built that way highlights the camera.
     */
    private var mPlace = PLACE_CAMERA_PREVIEW
    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            // A layout that omits the place attribute keeps the camera default, and the typed
            // array is recycled right after it is read.
            val attrsArray = context.obtainStyledAttributes(attrs, R.styleable.BottomBarMenu, 0, 0)
            mPlace = attrsArray.getInteger(R.styleable.BottomBarMenu_place, PLACE_CAMERA_PREVIEW)
            attrsArray.recycle()
        }
    }

    private fun init(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_bottom_bar_menu, this)
        initUI()
    }

    var listener: BottomMenuListener? = null

    private fun initUI() {
        findViewById<LinearLayout>(R.id.bottomBarCamera).setOnClickListener {
            // A tap while no listener is set does nothing.
            if (listener != null) {
                listener!!.onCameraPreviewClick()
            }
        }
        findViewById<LinearLayout>(R.id.bottomBarSettings).setOnClickListener {
            if (listener != null) {
                listener!!.onSettingsClick()
            }
        }

        // Values other than 1 and 2 match no branch and leave both items in their inactive look.
        when (mPlace) {
            PLACE_CAMERA_PREVIEW -> {
                findViewById<ImageView>(R.id.bottomBarCameraIv).setImageResource(R.drawable.ic_camera_active)
                findViewById<TextView>(R.id.bottomBarCameraTv).setTextColor(resources.getColor(R.color.colorTextWhite))
            }
            PLACE_SETTINGS -> {
                findViewById<ImageView>(R.id.bottomBarSettingsIv).setImageResource(R.drawable.ic_settings_active)
                findViewById<TextView>(R.id.bottomBarSettingsTv).setTextColor(resources.getColor(R.color.colorTextWhite))
            }
        }
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * initAttrs must run before init, because initUI reads mPlace to choose the highlight.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttrs(attrs)
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initAttrs(attrs)
        init(context)
    }
}

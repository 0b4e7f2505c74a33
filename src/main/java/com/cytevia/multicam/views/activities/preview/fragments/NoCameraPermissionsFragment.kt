/*
 * Shows a screen with one button that asks the host activity to grant camera permissions. The host
 * is captured in onAttach and must implement GrantCameraPermissionsFromFragment, and the button's
 * click handler, set up when the view is inflated, calls back into it.
 */
package com.cytevia.multicam.views.activities.preview.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.cytevia.multicam.R

class NoCameraPermissionsFragment : Fragment() {
    private lateinit var mListener: GrantCameraPermissionsFromFragment
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to any other context throws, so a host without the callback fails when the
        // fragment attaches rather than on the first click.
        if (context is GrantCameraPermissionsFromFragment) {
            mListener = context
        } else {
            throw RuntimeException("Activity must implement GrantCameraPermissionsFromFragment")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_no_camera_permissions, container, false)
        val grantCameraPermissionsBtn: Button =
            view.findViewById(R.id.fragmentNoCameraPermissionsGrantPermissionBtn)
        grantCameraPermissionsBtn.setOnClickListener {
            mListener.grantCameraPermissionsFromFragment()
        }

        return view
    }

    companion object {
        fun newInstance(): Fragment {
            val args = Bundle()
            val fragment = NoCameraPermissionsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}

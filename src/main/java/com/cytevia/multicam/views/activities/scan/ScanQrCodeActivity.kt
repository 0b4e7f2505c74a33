/*
 * A full-screen host for the QR scanner, opened through starter, that closes itself when the
 * scanner reports a successful network change or the user cancels.
 */
package com.cytevia.multicam.views.activities.scan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytevia.multicam.R
import com.cytevia.multicam.views.activities.settings.fragments.QRCodeScanFragment
import com.cytevia.multicam.views.activities.settings.fragments.QRCodeScanFragmentListener

class ScanQrCodeActivity : AppCompatActivity(), QRCodeScanFragmentListener {
    companion object {
        /**
         * JvmStatic lets Java callers use ScanQrCodeActivity.starter(context) without going
         * through Companion.
         */
        @JvmStatic
        fun starter(context: Context) {
            context.startActivity(Intent(context, ScanQrCodeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_qr_code)

        // A recreated activity gets its scanner back from the saved state.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
                .add(R.id.qrCodeScannerFL, QRCodeScanFragment.newInstance()).commit()
    }

    /**
     * No result is set before finishing, so the caller learns nothing about the outcome from this
     * activity.
     */
    override fun onChangeNetworkSuccess() {
        finish()
    }

    override fun onCancelClick() {
        finish()
    }
}

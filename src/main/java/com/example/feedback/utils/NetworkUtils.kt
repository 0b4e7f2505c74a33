/*
 * True only when the active network reports itself connected; with no active network the result is
 * false.
 */
package com.example.feedback.utils

import android.content.Context
import android.net.ConnectivityManager

fun Context.isNetworkEnabled(): Boolean =
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

/*
 * Lets a fragment ask its host to grant camera permissions.
 */
package com.cytevia.multicam.views.activities.preview.fragments

interface GrantCameraPermissionsFromFragment {
    fun grantCameraPermissionsFromFragment();
}

package com.cytevia.multicam.views.activities.settings.events

/**
 * Carries no data; subscribers re-read the current settings themselves.
 */
class UpdateCameraNameEvent // Bus event in case of changing the name of the camera

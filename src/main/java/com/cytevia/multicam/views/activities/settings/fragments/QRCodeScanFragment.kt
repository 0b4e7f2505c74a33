package com.cytevia.multicam.views.activities.settings.fragments

/**
 * 60,000 ms is one minute; visible only within this file.
 */
private const val CONNECTION_TIMEOUT_MS = 60_000

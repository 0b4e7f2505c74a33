/*
 * A TextureView built from XML attributes, adding no behaviour of its own.
 */
package com.cytevia.multicam.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

class AutoFitTextureView(context: Context, attrs: AttributeSet?) : TextureView(context, attrs)

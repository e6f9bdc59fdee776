package com.melsaro.rzgame.ext

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The root of rt_float_view_layout: the float ball that FloatMenu adds to the window. */
class FloatWrapperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)

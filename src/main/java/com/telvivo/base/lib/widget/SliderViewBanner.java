/*
 * A FrameLayout with the standard code and XML constructors, used as the container for a banner
 * carousel.
 */
package com.telvivo.base.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 轮播图容器
 */
public class SliderViewBanner extends FrameLayout {

    public SliderViewBanner(Context context) {
        super(context);
    }

    public SliderViewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A Fresco SimpleDraweeView with the usual view constructors and one setter that hands a URL
 * string to setImageURI, which loads and shows the image.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A SimpleDraweeView that loads an image from a URL string.
 */
public class CHSimpleDraweeView extends SimpleDraweeView {

    public CHSimpleDraweeView(Context context) {
        super(context);
    }

    public CHSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CHSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The string goes to setImageURI unchanged, so any form that method accepts works here.
     */
    public void setImageUrlStr(String url) {
        setImageURI(url);
    }
}

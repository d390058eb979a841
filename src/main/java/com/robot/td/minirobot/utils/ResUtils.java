/*
 * Reaches resources, strings, colours and asset drawables through the Utils context, so Utils.init
 * must have run first.
 */
package com.robot.td.minirobot.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;

/**
 * Resource access through the application context, whose resources carry the chosen language.
 */
public final class ResUtils {

    private ResUtils() {
    }

    public static Resources getResources() {
        return Utils.getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static int getColor(int resId) {
        // ContextCompat picks the colour lookup that suits the running API level.
        return ContextCompat.getColor(Utils.getContext(), resId);
    }

    /**
     * A drawable from a file under assets/, or null when it can't be read.
     */
    public static Drawable loadDrawableFromAssets(String path) {
        InputStream in = null;
        try {
            in = Utils.getContext().getAssets().open(path);
            return Drawable.createFromStream(in, path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The close runs on both the success and the failure path; a failed close is ignored
            // because the result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

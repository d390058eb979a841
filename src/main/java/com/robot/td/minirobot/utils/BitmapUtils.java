/*
 * Turns Base64 text back into a Bitmap and maps each failure to null.
 */
package com.robot.td.minirobot.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Pictures kept as Base64 text (the icons of the models the user made).
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The picture, or null when the text is not Base64 or not an image.
     */
    public static Bitmap stringToBitmap(String base64) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, caught below, and
            // decodeByteArray returns null for bytes that are no decodable image. Both cases end
            // in null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

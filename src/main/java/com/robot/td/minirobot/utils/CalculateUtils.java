/*
 * Stateless static helpers. They turn packet bytes into hex text and unsigned numbers, binary text
 * into a byte and dp into px, and test whether a shortcut has any interface field set.
 */
package com.robot.td.minirobot.utils;

import android.content.res.Resources;

import com.robot.td.minirobot.model.db.bean.ShortcutBean;

/**
 * Byte and number helpers for the robot's packets, and dp to px.
 */
public final class CalculateUtils {

    private CalculateUtils() {
    }

    /**
     * Lower-case hex, two digits a byte, bytes separated by a space: {0x0A, -1} gives "0a ff".
     */
    public static String bytesToString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            // & 0xFF turns the signed byte into 0 to 255, so -1 prints as ff and not ffffffff.
            builder.append(String.format("%02x", bytes[i] & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Upper-case hex without separators: {-1, -2, 1} gives "FFFE01".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Unsigned 16-bit value, high byte first.
     */
    public static int bytesToInt(byte high, byte low) {
        // For example high 0x12 and low -1 (0xFF) give 0x12FF = 4863.
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    public static int toUnsignedInt(byte b) {
        return b & 0xFF;
    }

    /**
     * Each Byte is unboxed, so a null element throws NullPointerException.
     */
    public static byte[] toByteArray(Byte[] bytes) {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = bytes[i];
        }
        return result;
    }

    /**
     * A string of binary digits to its byte: "10110" gives 22.
     */
    public static byte stringToByte(String bits) {
        // Values above 127 wrap: "11111111" gives -1, and longer strings keep only the low 8 bits.
        // Text that is not binary throws NumberFormatException.
        return (byte) Integer.parseInt(bits, 2);
    }

    /**
     * dp to px on this screen; negative values give negative px.
     */
    public static int dp2px(int dp) {
        // Uses the device-wide display metrics from Resources.getSystem(): 10 dp at density 2.75
        // gives round(27.5) = 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * True when any of the three interfaces of the shortcut has a gear or a direction set.
     */
    public static boolean isEdited(ShortcutBean bean) {
        // A null field counts as not set; any non-null gear or direction makes the shortcut
        // edited.
        return bean.getInterGear1() != null || bean.getInterOrient1() != null
                || bean.getInterGear2() != null || bean.getInterOrient2() != null
                || bean.getInterGear3() != null || bean.getInterOrient3() != null;
    }
}

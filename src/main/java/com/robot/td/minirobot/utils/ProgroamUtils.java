/*
 * Builds absolute paths to mp3 files and checks practice-level programs against fixed answers. The
 * three sound getters share mediaPath, which only composes a path and never checks that the file
 * exists. matchesScriptCommand normalises the program text line by line and compares it, in order,
 * with the answer row for the level.
 */
package com.robot.td.minirobot.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Paths of the sounds the block editors play, and the answers of the practice levels.
 * The sounds ship in the scratch_resource package that the main menu unpacks:
 * scratch_resource/sounds/&lt;name&gt;.mp3, scratch_resource/gamut/&lt;note&gt;.mp3 and
 * scratch_resource/music/&lt;name&gt;.mp3 inside DownLoadUtils.getInternalFile(context, "scratch_resource").
 */
public final class ProgroamUtils {

    /**
     * One answer per practice level (index 0 is level 1): the commands its program must hold, one
     * per line, in this order. A program line matches when it starts with the command.
     */
    private static final String[][] PRACTICE_ANSWERS = {
            {"forward"},
            {"forward", "backward"},
            {"turn left"},
            {"turn right"},
            {"forward", "turn left", "forward"},
            {"forward", "wait", "stop"},
            {"repeat", "forward", "turn right", "end"},
            {"play sound"},
            {"say"},
            {"show text"},
            {"display symbol"},
            {"display text"},
            {"if", "stop", "end"},
            {"forever", "forward", "end"},
            {"forever", "if", "turn left", "else", "forward", "end", "end"},
    };

    private ProgroamUtils() {
    }

    public static String getSoundUri(Context context, String name) {
        return mediaPath(context, "sounds", name);
    }

    public static String getGamutUri(Context context, String note) {
        return mediaPath(context, "gamut", note);
    }

    public static String getMusicUri(Context context, String name) {
        return mediaPath(context, "music", name);
    }

    private static String mediaPath(Context context, String folder, String name) {
        // A null or blank name gives null instead of a path.
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        // The scratch_resource folder appears twice in the path: e.g. getSoundUri(ctx, " beep ")
        // gives .../scratch_resource/scratch_resource/sounds/beep.mp3 under the directory
        // DownLoadUtils returns.
        File root = new File(DownLoadUtils.getInternalFile(context, "scratch_resource"), "scratch_resource");
        return new File(new File(root, folder), name.trim() + ".mp3").getAbsolutePath();
    }

    /**
     * Whether the program the page runs solves the practice level at checkpointIndex (0..14).
     * Blank lines, surrounding spaces and letter case do not count.
     */
    public static boolean matchesScriptCommand(int checkpointIndex, String code) {
        if (code == null || checkpointIndex < 0 || checkpointIndex >= PRACTICE_ANSWERS.length) {
            return false;
        }
        List<String> lines = new ArrayList<>();
        for (String line : code.split("\n")) {
            // Trimming also removes the \r of CRLF line ends; inner runs of whitespace become one
            // space, and lower case makes "Turn  LEFT" equal to "turn left".
            String command = line.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
            if (!command.isEmpty()) {
                lines.add(command);
            }
        }
        String[] answer = PRACTICE_ANSWERS[checkpointIndex];
        // The count must match exactly, so an extra non-blank line fails even when every expected
        // command is present.
        if (lines.size() != answer.length) {
            return false;
        }
        for (int i = 0; i < answer.length; i++) {
            // This is a prefix test, so arguments after the command are allowed: for level index
            // 1, "Forward 10\n\n BACKWARD 5" becomes ["forward 10", "backward 5"] and passes.
            if (!lines.get(i).startsWith(answer[i])) {
                return false;
            }
        }
        return true;
    }
}

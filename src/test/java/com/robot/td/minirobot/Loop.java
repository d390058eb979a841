/*
 * Drives the main looper until a condition holds and fails the test if it never does.
 */
package com.robot.td.minirobot;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, with real time between the steps for the answers OkHttp posts from its threads. */
public final class Loop {

    public static void until(BooleanSupplier done) throws InterruptedException {
        // At most 100 steps, each moving the looper clock 100 ms and sleeping 50 ms, so the wait
        // gives up after about 5 s of real time. The condition is checked again once the steps run
        // out.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out waiting on the main looper");
    }
}

/*
 * Receives the outcome of a CHOkHttpHelper request; overriding onSuccess is optional, while
 * onFailure must be implemented.
 */
package com.robot.td.minirobot.utils.http;

import java.io.IOException;

/**
 * Answer of a CHOkHttpHelper request, called on the main thread: the reply's text, or the
 * failure (no connection, timeout, or an HTTP status other than 2xx).
 */
public abstract class CHBaseCallback {

    public void onSuccess(String result) {
    }

    public abstract void onFailure(IOException e);
}

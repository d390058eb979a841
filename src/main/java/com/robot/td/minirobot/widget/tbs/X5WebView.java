/*
 * Configures an X5 web view for local pages and gives three ways to call a page function by name.
 * Each helper builds a JavaScript call expression as text and hands it to evaluate. evaluate runs
 * the expression at once when called on the main thread; from any other thread it posts the
 * expression through a handler bound to the main looper. Return values of the scripts are always
 * dropped.
 */
package com.robot.td.minirobot.widget.tbs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * The X5 web view of the block editors: scripts, DOM storage and file access are on, because the
 * pages are local files that load their scripts and media by relative paths. The call helpers may
 * be used from any thread; they run the page function on the main thread.
 */
public class X5WebView extends WebView {
    /**
     * Bound to the main looper when the view is built, so a post from any thread runs on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
    }

    /**
     * Calls a page function with no argument, e.g. callJs("window.showBlockCode").
     */
    public void callJs(String function) {
        evaluate(function + "()");
    }

    /**
     * Calls a page function with string arguments, each passed as a JavaScript string literal.
     */
    public void callJsFunction(String function, String... args) {
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            // JSONObject.quote escapes quotes, backslashes and control characters, so each
            // argument stays a single string literal; null becomes the JavaScript null, not the
            // text "null". For example, callJsFunction("f", "a\"b", null) yields f("a\"b",null),
            // and with no arguments it yields f().
            script.append(args[i] == null ? "null" : JSONObject.quote(args[i]));
        }
        evaluate(script.append(')').toString());
    }

    /**
     * Calls a page function with one argument, which may be null.
     */
    public void callJsWithArgument(String function, String argument) {
        // The static type String makes Java wrap a null argument into a one-element array, so the
        // script is f(null).
        callJsFunction(function, argument);
    }

    private void evaluate(final String script) {
        // On the main thread the call runs in place. Posted calls run in post order, after
        // whatever the main queue already holds.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}

/*
 * Wraps one TextToSpeech engine built on the application context; its onInit callback sets ready.
 * speak either speaks at once, cutting off anything still playing, or keeps only the latest text
 * until onInit runs. stop and release both drop the waiting text, and after release every call
 * does nothing.
 */
package com.robot.td.minirobot.presenter.callback;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speech for the "say" block, on Android's TextToSpeech engine. Text given before the engine is
 * ready is spoken once it is.
 */
public class CHBaiduTtsHandle implements TextToSpeech.OnInitListener {
    private TextToSpeech textToSpeech;
    private boolean ready;
    private String pendingText;

    public CHBaiduTtsHandle(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), this);
    }

    @Override
    public synchronized void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        // A failed init leaves ready false, so texts given later are only stored.
        if (ready && pendingText != null) {
            speak(pendingText);
        }
        pendingText = null;
    }

    public synchronized void speak(String text) {
        if (text == null || text.isEmpty() || textToSpeech == null) {
            return;
        }
        if (!ready) {
            pendingText = text;
            return;
        }
        // QUEUE_FLUSH cuts off any text still being spoken; "say" is the utterance id.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "say");
    }

    public synchronized void stop() {
        pendingText = null;
        if (textToSpeech != null && ready) {
            textToSpeech.stop();
        }
    }

    public synchronized void release() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        ready = false;
        pendingText = null;
    }
}

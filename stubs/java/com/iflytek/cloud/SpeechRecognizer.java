/*
 * Stand-in for the iFlytek cloud speech recognizer (speech recognition service, not served by any
 * registry). It hears nothing but what a test's own setSpokenText call gives: a listening session
 * reports begin and end of speech and then that text as the one, last JSON result, or, with no
 * text, the "nothing was said" error. Callbacks come on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private static String spokenText;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();

    private SpeechRecognizer() {
    }

    /** Test hook: what the user says in the next listening sessions; null for silence. */
    public static synchronized void setSpokenText(String text) {
        spokenText = text;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        final String text;
        synchronized (SpeechRecognizer.class) {
            text = spokenText;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                if (text == null || text.length() == 0) {
                    listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦."));
                } else {
                    listener.onResult(new RecognizerResult(resultJson(text)), true);
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    private static String resultJson(String text) {
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", text);
            JSONObject slot = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(slot)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

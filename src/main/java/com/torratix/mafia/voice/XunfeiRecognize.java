/*
 * Wraps one SpeechRecognizer that is bound to one button. startRecognize clears the text, starts
 * listening and locks the button. The listener then appends each JSON segment through parseResult
 * until the last segment arrives, when the button is restored and the text is shown. An error also
 * restores the button, so the button is enabled again whether the session ends in a result or in
 * an error. The button's label is read once, in the constructor, so restoreButton always puts that
 * first label back.
 */
package com.torratix.mafia.voice;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.torratix.commonutils.logger.Logger;
import com.torratix.mafia.common.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Speech input through iFlytek's cloud recognizer (Mandarin). While it listens the button is
 * disabled and says so; when the last result arrives the button is restored and the recognized
 * text is shown as a toast. The SDK itself is set up in BaseApplication with the app id.
 */
public class XunfeiRecognize {

    private static final String TAG = "XunfeiRecognize";

    private SpeechRecognizer recognizer;
    private Button button;
    /**
     * Copy of the label taken at construction. A label changed on the button later is not
     * restored.
     */
    private CharSequence buttonText;
    /**
     * Collects the segments of one session across onResult calls, and is cleared at every start.
     */
    private StringBuilder resultText = new StringBuilder();

    public XunfeiRecognize(Context context, Button button) {
        this.button = button;
        this.buttonText = button.getText();
        // The init callback only logs a failure. The recognizer is still configured, and a failed
        // start is caught by the code check in startRecognize.
        recognizer = SpeechRecognizer.createRecognizer(context, new InitListener() {
            @Override
            public void onInit(int code) {
                if (code != ErrorCode.SUCCESS) {
                    Logger.d(TAG, "init failed, code " + code);
                }
            }
        });
        // Results come as JSON, one segment per onResult call.
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        recognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
    }

    public void startRecognize() {
        // Cleared before listening, so text from a former session is not shown again.
        resultText.setLength(0);
        int code = recognizer.startListening(recognizerListener);
        // On a failed start the button is never disabled, so the user can simply press it again.
        if (code != ErrorCode.SUCCESS) {
            ToastUtils.showShortMessage("语音识别失败，错误码：" + code);
            return;
        }
        button.setEnabled(false);
        button.setText("正在聆听...");
    }

    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            // The label changes once speech ends, while recognition is still running. The button
            // stays disabled until a result or an error arrives.
            button.setText("识别中...");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            resultText.append(parseResult(results.getResultString()));
            // Only the last segment ends the session. Earlier segments just add to the text.
            if (isLast) {
                restoreButton();
                // Empty text, for example when every segment failed to parse, gives the ask-again
                // toast instead.
                if (resultText.length() > 0) {
                    ToastUtils.showShortMessage(resultText.toString());
                } else {
                    ToastUtils.showShortMessage("没有听清，请再说一遍");
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            restoreButton();
            ToastUtils.showShortMessage(error.getPlainDescription(true));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private void restoreButton() {
        button.setEnabled(true);
        button.setText(buttonText);
    }

    /**
     * Joins the words of one JSON result segment. Each entry of "ws" is one word slot whose "cw"
     * lists candidates, best first, for example {"ws":[{"cw":[{"w":"你好"}]}]} gives "你好".
     */
    private String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // Takes only the first candidate of each slot. A slot without candidates throws,
                // and the catch then keeps the words joined up to that slot.
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}

/*
 * Stand-in for SMSSDK (SMS verification code service, not served by any registry). No SMS is
 * sent: getVerificationCode makes a four-digit code for the number, which a test reads with its
 * own getSentCode call, and submitVerificationCode checks a code against it. Results reach every
 * registered EventHandler on the main thread.
 */
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static final Map<String, String> sentCodes = new HashMap<String, String>();
    private static final Random random = new Random();

    /**
     * All arguments are ignored in this stub; SMSSDK's own initSDK registers the app with its key
     * and secret.
     */
    public static void initSDK(Context context, String appKey, String appSecret, boolean warnOnReadContact) {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        synchronized (SMSSDK.class) {
            sentCodes.put(country + " " + phone, String.format("%04d", random.nextInt(10000)));
        }
        // data is always FALSE here; in SMSSDK it is true when the number passed smart
        // verification and no code was sent.
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String sent;
        synchronized (SMSSDK.class) {
            sent = sentCodes.get(country + " " + phone);
        }
        if (sent != null && sent.equals(code)) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("country", country);
            data.put("phone", phone);
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            JSONObject error = new JSONObject();
            try {
                error.put("status", 468);
                error.put("detail", "需要校验的验证码错误");
                error.put("description", "验证码错误");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable(error.toString()));
        }
    }

    /** Test hook: the code last "sent" to this number, or null if none was asked for. */
    public static synchronized String getSentCode(String country, String phone) {
        return sentCodes.get(country + " " + phone);
    }

    private static void afterEvent(final int event, final int result, final Object data) {
        final List<EventHandler> targets;
        synchronized (SMSSDK.class) {
            targets = new ArrayList<EventHandler>(handlers);
        }
        // Handlers run on the main thread here, whereas SMSSDK calls afterEvent on a worker
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : targets) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}

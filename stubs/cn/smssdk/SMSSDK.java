// Stand-in for SMSSDK (MobTech SMS verification codes): sends no message; it makes a six-digit code for the number,
// which a run or a test reads with getSentCode, checks the code submitted and answers the registered EventHandlers
// on the main thread.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class SMSSDK {
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final ArrayList<EventHandler> handlers = new ArrayList<>();
    private static final HashMap<String, String> codes = new HashMap<>();
    private static final Random random = new Random();

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String zone, String phone) {
        if (phone == null || !phone.matches("[0-9]{3,}")) {
            answer(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":603,\"detail\":\"Invalid phone number\"}"));
            return;
        }
        synchronized (SMSSDK.class) {
            codes.put(zone + " " + phone, String.format("%06d", random.nextInt(1000000)));
        }
        answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, false);
    }

    public static void submitVerificationCode(String zone, String phone, String code) {
        String sent;
        synchronized (SMSSDK.class) {
            sent = codes.get(zone + " " + phone);
        }
        if (sent != null && sent.equals(code)) {
            synchronized (SMSSDK.class) {
                codes.remove(zone + " " + phone);
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("country", zone);
            data.put("phone", phone);
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":468,\"detail\":\"Wrong verification code\"}"));
        }
    }

    /** The code last made for the number (zone without "+"), or null. */
    public static synchronized String getSentCode(String zone, String phone) {
        return codes.get(zone + " " + phone);
    }

    private static void answer(final int event, final int result, final Object data) {
        final ArrayList<EventHandler> targets;
        synchronized (SMSSDK.class) {
            targets = new ArrayList<>(handlers);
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

// Stand-in for Mob's SMSSDK (a sign-up SMS verification service, not served here): getVerificationCode issues a
// random 4-digit code per phone and writes it to the log (tag "SMSSDK") instead of sending an SMS;
// submitVerificationCode checks a code against the one issued for that phone. Results reach the registered
// EventHandlers on a worker thread; a failure carries a Throwable whose message is JSON with "detail".
// Written from this app's callers only.
package cn.smssdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> issuedCodes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        issuedCodes.put(country + "-" + phone, code);
        Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
        notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, data(country, phone));
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String issued = issuedCodes.get(country + "-" + phone);
        if (issued != null && issued.equals(code)) {
            notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data(country, phone));
        } else {
            notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error("验证码错误"));
        }
    }

    private static Map<String, Object> data(String country, String phone) {
        Map<String, Object> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        return data;
    }

    private static Throwable error(String detail) {
        JSONObject object = new JSONObject();
        try {
            object.put("detail", detail);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Throwable(object.toString());
    }

    private static void notifyHandlers(final int event, final int result, final Object data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        }, TAG).start();
    }
}

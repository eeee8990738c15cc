/*
 * Stand-in for SMSSDK (an SMS sign-in code service that is not rebuilt here). getVerificationCode
 * makes a random 4-digit code for a mainland mobile number (1 and ten digits) and tells the
 * registered handlers it was sent, or that it failed for any other number; no SMS
 * leaves the machine. The backend stand-in checks a code with verify, as the real backend asks the
 * SMS service; lastCode reads the phone's inbox.
 */
package cn.smssdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static final Map<String, String> codes = new HashMap<String, String>();

    /**
     * Empty here; the real SMSSDK registers the app key and secret.
     */
    public static void initSDK(Context context, String appkey, String appSecrect) {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static synchronized void getVerificationCode(String country, String phone) {
        boolean valid = phone != null && phone.matches("1\\d{10}");
        if (valid) codes.put(phone, String.valueOf(1000 + new Random().nextInt(9000)));
        for (EventHandler handler : new ArrayList<EventHandler>(handlers)) {
            handler.afterEvent(EVENT_GET_VERIFICATION_CODE, valid ? RESULT_COMPLETE : RESULT_ERROR,
                    valid ? (Object) true : new IllegalArgumentException("invalid phone number " + phone));
        }
    }

    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static synchronized boolean verify(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }
}

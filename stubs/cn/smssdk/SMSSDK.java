/*
 * Stand-in for SMSSDK (an SMS sign-in code service that is not rebuilt here). getVerificationCode
 * tells the registered handlers the code was sent; no SMS leaves the machine, and the code itself is
 * checked by the backend at /user/login.
 */
package cn.smssdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();

    public static void initSDK(Context context, String appkey, String appSecrect) {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static synchronized void getVerificationCode(String country, String phone) {
        for (EventHandler handler : new ArrayList<EventHandler>(handlers)) {
            handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
        }
    }
}

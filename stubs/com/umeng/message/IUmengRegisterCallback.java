/* Stand-in for Umeng push's IUmengRegisterCallback (an outside push service, not served). */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String deviceToken);
}

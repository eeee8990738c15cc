/* Stand-in for ShareSDK's QZone platform (sign-in and share service, not served): its name. */
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}

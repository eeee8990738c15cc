/* Stand-in for ShareSDK's Wechat platform (sign-in and share service, not served): its name. */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}

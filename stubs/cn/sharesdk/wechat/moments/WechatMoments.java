/* Stand-in for ShareSDK's WechatMoments platform (sign-in and share service, not served): its name. */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}

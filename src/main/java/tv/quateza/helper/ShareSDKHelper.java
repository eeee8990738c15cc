/*
 * Builds ShareSDK ShareParams from a ShareEntity and starts a share on QQ, WeChat Moments, WeChat
 * friends or Sina Weibo. The outcome is reported through the caller's PlatformActionListener. QQ
 * gets a title link, the two WeChat targets get a webpage share, and Weibo gets only text and an
 * image.
 */
package tv.quateza.helper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.util.LogUtils;

import tv.quateza.data.entity.ShareEntity;

public class ShareSDKHelper {
	public static void shareQQ(PlatformActionListener paListener,
			ShareEntity share) {
		// Only the QQ share uses setShareContent, which sets the link with setTitleUrl instead of
		// setUrl.
		Platform.ShareParams sp = setShareContent(share);
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(paListener); // 设置分享事件回调
		// 执行图文分享
		LogUtils.e("分享执行：" + sp.toString());
		qq.share(sp);

	}

	private static Platform.ShareParams setShareContent(ShareEntity share) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(share.getTitle());
		sp.setTitleUrl(share.getUrl()); // 标题的超链接
		sp.setText(share.getText());
		sp.setImageUrl(share.getImageurl());
		return sp;
	}

	public static void shareWechatMoments(PlatformActionListener paListener,
			ShareEntity share) {
		Platform.ShareParams wechat = new Platform.ShareParams();
		wechat.setTitle(share.getTitle());
		wechat.setText(share.getText());
		wechat.setImageUrl(share.getImageurl());
		wechat.setUrl(share.getUrl()); // 标题的超链接
		// SHARE_WEBPAGE makes WeChat send a link card built from the title, text, image and URL
		// set above.
		wechat.setShareType(Platform.SHARE_WEBPAGE);

		Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
		weixin.setPlatformActionListener(paListener); // 设置分享事件回调
		// 执行图文分享
		LogUtils.e("分享执行：" + wechat.toString());
		weixin.share(wechat);
	}

	public static void shareWechatFriends(PlatformActionListener paListener,
			ShareEntity share) {
		Platform.ShareParams wechatMoments = new Platform.ShareParams();
		wechatMoments.setTitle(share.getTitle());
		wechatMoments.setText(share.getText());
		wechatMoments.setImageUrl(share.getImageurl());
		wechatMoments.setUrl(share.getUrl()); // 标题的超链接
		wechatMoments.setShareType(Platform.SHARE_WEBPAGE);

		// This method sends to the Wechat platform (friends), while shareWechatMoments sends to
		// WechatMoments; the params are built the same way in both.
		Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
		weixin.setPlatformActionListener(paListener); // 设置分享事件回调
		// 执行图文分享
		LogUtils.e("分享执行：" + wechatMoments.toString());
		weixin.share(wechatMoments);
	}

	public static void shareSina(PlatformActionListener paListener,
			ShareEntity share) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// The Weibo share sets no title or link, so only the entity's text and image are sent.
		sp.setText(share.getText());

		sp.setImageUrl(share.getImageurl());

		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(paListener); // 设置分享事件回调
		// 执行图文分享
		LogUtils.e("分享执行：" + sp.toString());
		weibo.share(sp);
	}
}

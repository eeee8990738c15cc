/*
 * Creates danmaku parsers from a file stream or a live string, builds outgoing danmaku from the
 * user's size, type and color settings, and shows anchor messages as separate views that disappear
 * after a delay. The settings live as a comma-separated string in SPUtils under "danmaku_config".
 * They are cached in the static configs array, which getDanmakuConfig fills on first use and
 * setDanmakuConfig overwrites. The private lookup methods map board view ids to stored values, so
 * the cache holds a font size, a BaseDanmaku type and a color resource id, in that order.
 */
package tv.quateza.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

import java.io.InputStream;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;
import master.flame.danmaku.danmaku.parser.IDataSource;

import org.json.JSONObject;

import tv.quateza.AppContext;
import tv.quateza.R;
import tv.quateza.helper.daimaodanmaku.QuatezaDanmakuLoader;
import tv.quateza.helper.daimaodanmaku.QuatezaDanmakuParser;
import tv.quateza.utils.SPUtils;
import tv.quateza.utils.TimeUtils;

/**
 * 弹幕帮助类
 */
public class DanmakuHelper{

	/**
	 * Null until first read; every entry is text, so readers parse it with Integer.parseInt before
	 * use. Entry 2 is a color resource id that addDanmaku resolves through the app resources.
	 */
	private static String[] configs;// 0-弹幕大小[int];1-弹幕类型[int];2-弹幕颜色[int]

	/**
	 * 初始化弹幕解析器
	 *
	 * @param stream
	 * @return
	 */
	public static BaseDanmakuParser createParser(InputStream stream) {

		// A null stream gives a parser over an empty Danmakus, so callers still get a usable
		// parser.
		if (stream == null) {
			return new BaseDanmakuParser() {

				@Override
				protected Danmakus parse() {
					return new Danmakus();
				}
			};
		}
		// acfun 加载方式
		ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_ACFUN);

		// A failed load is only printed; the parser is still built from the loader's data source.
		try {
			loader.load(stream);
		} catch (IllegalDataException e) {
			e.printStackTrace();
		}
		BaseDanmakuParser parser = new QuatezaDanmakuParser();
		IDataSource<?> dataSource = loader.getDataSource();
		parser.load(dataSource);

		return parser;

	}

	public static BaseDanmakuParser createParser(String liveBitStream) {

		// An empty or null string returns a fresh QuatezaDanmakuParser with no data source loaded.
		if (TextUtils.isEmpty(liveBitStream)) {
			return new QuatezaDanmakuParser();
		}

		// liveBitStream 加载方式
		ILoader loader = QuatezaDanmakuLoader.instance();

		// Same failure handling as the stream version: print the error and carry on building the
		// parser.
		try {
			loader.load(liveBitStream);
		} catch (IllegalDataException e) {
			e.printStackTrace();
		}
		BaseDanmakuParser parser = new QuatezaDanmakuParser();
		IDataSource<?> dataSource = loader.getDataSource();
		parser.load(dataSource);
		return parser;
	}

	/**
	 * Builds a comma-joined line rather than JSON: the time from TimeUtils.calcTime(name), the
	 * danmaku's text color, its type and the configured font size.
	 */
	public static String toJson(BaseDanmaku danmaku, String name) {
		StringBuilder sb = new StringBuilder();
		sb.append(TimeUtils.calcTime(name)).append(",").append(danmaku.textColor).append(",").append(danmaku.getType()).append(",").append(Integer.parseInt(getDanmakuConfig()[0]));
		return sb.toString();
	}

	/**
	 * 解析弹幕消息并添加到弹幕View
	 *
	 * @param mDanmakuView
	 * @param mParser
	 * @param json
	 */
	public static void loadDanmaku(IDanmakuView mDanmakuView,BaseDanmakuParser mParser ,JSONObject json) {

		// Only a QuatezaDanmakuParser is accepted; any other parser type throws ClassCastException.
		BaseDanmaku danmaku = ((QuatezaDanmakuParser)mParser).parse(mDanmakuView,json);
		mDanmakuView.addDanmaku(danmaku);
	}

	/**
	 * 添加弹幕到弹幕View
	 *
	 * @param mDanmakuView
	 * @param mParser
	 * @param text
	 * @return 返回Danmaku
	 */
	public static BaseDanmaku addDanmaku(IDanmakuView mDanmakuView, BaseDanmakuParser mParser, String text) {
		BaseDanmaku danmaku = null;
		String[] configs = getDanmakuConfig();
		// The type comes from entry 1 of the settings; if the factory returns null, the view is
		// null or the text is empty, nothing is added and null is returned.
		danmaku = DanmakuFactory.createDanmaku(Integer.parseInt(configs[1]));
		if (danmaku != null && mDanmakuView != null && !TextUtils.isEmpty(text)) {// 弹幕配置、弹幕View、弹幕消息
			danmaku.text = text;
			danmaku.padding = 5;
			danmaku.priority = 2;
			danmaku.isLive = true;
			// Scheduled 500 ms past the view's current time so it shows just after sending.
			danmaku.time = mDanmakuView.getCurrentTime() + 500;
			danmaku.borderColor = 0xff00ff00;
			// Size scales with screen density minus 0.6: a setting of 20 on a density-2.0 screen
			// gives 20 × 1.4 = 28.
			danmaku.textSize = Integer.parseInt(configs[0]) * (mParser.getDisplayer().getDensity() - 0.6f);
			// Entry 2 is a resource id, so it is resolved to an actual color value here.
			danmaku.textColor = AppContext.instance().getResources().getColor(Integer.parseInt(configs[2]));
			mDanmakuView.addDanmaku(danmaku);
		} else {
			danmaku = null;
		}
		return danmaku;
	}

	/**
	 * 获取弹幕配置（大小、类型、颜色）
	 *
	 * @return
	 */
	public static String[] getDanmakuConfig() {
		// A cached array is reused as is; otherwise the stored string is split, and when nothing
		// is stored the defaults are built and written back to preferences by setDanmakuConfig.
		if (configs == null || configs.length == 0) {
			String mDanmakuConfig = SPUtils.getString("danmaku_config");
			if (!TextUtils.isEmpty(mDanmakuConfig)) {
				configs = mDanmakuConfig.split(",");
			} else {// 如果为空，默认是小号弹幕、左右飞行、白色字体
				// 0 matches no view id, so each lookup falls back to its default: size 20, a
				// right-to-left scroll and the white color resource.
				configs = setDanmakuConfig(0, 0, 0);
			}
		}
		return configs;
	}

	/**
	 * 更新弹幕配置（大小、类型、颜色）
	 *
	 * @return
	 */
	public static String[] setDanmakuConfig(int inner_left_fontsize_id, int inner_left_danmakutype_id, int inner_right_fontcolor_id) {
		// Persists and caches in one step, so the next getDanmakuConfig call sees the new values
		// without reading preferences again.
		String mDanmakuConfig = getFontsizeById(inner_left_fontsize_id) + "," + getDanmakuTypeById(inner_left_danmakutype_id) + "," + getFontcolorById(inner_right_fontcolor_id);
		SPUtils.commitString("danmaku_config", mDanmakuConfig);
		configs = mDanmakuConfig.split(",");
		return configs;
	}

	/**
	 * 按照弹幕ID转换为字体大小
	 *
	 * @return
	 */
	private static int getFontsizeById(int inner_left_fontsize_id) {
		// Only the big-font id gives 30; every other id, including 0, gives 20.
		int mInner_left_fontsize = 20;
		switch (inner_left_fontsize_id) {
		case R.id.player_mc_danmaku_board_inner_left_fontsize_big:
			mInner_left_fontsize = 30;
			break;
		default:
			break;
		}
		return mInner_left_fontsize;
	}

	/**
	 * 按照弹幕类型ID转换为弹幕类型
	 *
	 * @return
	 */
	private static int getDanmakuTypeById(int inner_left_danmakutype_id) {
		// Left maps to a right-to-left scroll, center to a top line and right to a left-to-right
		// scroll. Unknown ids fall back to the same type as left.
		int mInner_left_danmakutype = BaseDanmaku.TYPE_SCROLL_RL;
		switch (inner_left_danmakutype_id) {
		case R.id.player_mc_danmaku_board_inner_left_danmakutype_left:
			mInner_left_danmakutype = BaseDanmaku.TYPE_SCROLL_RL;
			break;
		case R.id.player_mc_danmaku_board_inner_left_danmakutype_center:
			mInner_left_danmakutype = BaseDanmaku.TYPE_FIX_TOP;
			break;
		case R.id.player_mc_danmaku_board_inner_left_danmakutype_right:
			mInner_left_danmakutype = BaseDanmaku.TYPE_SCROLL_LR;
			break;
		default:
			break;
		}
		return mInner_left_danmakutype;
	}

	/**
	 * 按照弹幕类型ID转换为字体颜色
	 *
	 * @return
	 */
	private static int getFontcolorById(int inner_right_fontcolor_id) {
		// Unknown ids, including 0, fall back to the white color resource.
		int mInner_right_fontcolor = R.color.danmaku_white;
		switch (inner_right_fontcolor_id) {
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_white:
			mInner_right_fontcolor = R.color.danmaku_white;
			break;
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_red:
			mInner_right_fontcolor = R.color.danmaku_red;
			break;
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_orange:
			mInner_right_fontcolor = R.color.danmaku_orange;
			break;
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_yellow:
			mInner_right_fontcolor = R.color.danmaku_yellow;
			break;
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_green:
			mInner_right_fontcolor = R.color.danmaku_green;
			break;
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_lightblue:
			mInner_right_fontcolor = R.color.danmaku_lightblue;
			break;
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_blue:
			mInner_right_fontcolor = R.color.danmaku_blue;
			break;
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_purple:
			mInner_right_fontcolor = R.color.danmaku_purple;
			break;
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_pink:
			mInner_right_fontcolor = R.color.danmaku_pink;
			break;
		default:
			break;
		}
		return mInner_right_fontcolor;
	}

	/**
	 * 按照弹幕类型ID转换为字体颜色背景
	 *
	 * @return
	 */
	public static int getRadioBackgroudById(int inner_right_fontcolor_id) {
		// Mirrors getFontcolorById id for id, but returns the board's background drawable for the
		// chosen color instead of the color itself.
		int radio_ckecked_background = R.drawable.player_mc_danmaku_board_inner_right_bg_white;
		switch (inner_right_fontcolor_id) {
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_white:
			radio_ckecked_background = R.drawable.player_mc_danmaku_board_inner_right_bg_white;
			break;
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_red:
			radio_ckecked_background = R.drawable.player_mc_danmaku_board_inner_right_bg_red;
			break;
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_orange:
			radio_ckecked_background = R.drawable.player_mc_danmaku_board_inner_right_bg_orange;
			break;
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_yellow:
			radio_ckecked_background = R.drawable.player_mc_danmaku_board_inner_right_bg_yellow;
			break;
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_green:
			radio_ckecked_background = R.drawable.player_mc_danmaku_board_inner_right_bg_green;
			break;
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_lightblue:
			radio_ckecked_background = R.drawable.player_mc_danmaku_board_inner_right_bg_lightblue;
			break;
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_blue:
			radio_ckecked_background = R.drawable.player_mc_danmaku_board_inner_right_bg_blue;
			break;
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_purple:
			radio_ckecked_background = R.drawable.player_mc_danmaku_board_inner_right_bg_purple;
			break;
		case R.id.player_mc_danmaku_board_inner_right_fontcolor_pink:
			radio_ckecked_background = R.drawable.player_mc_danmaku_board_inner_right_bg_pink;
			break;
		default:
			break;
		}
		return radio_ckecked_background;
	}

	/**
	 * 创建图文混排弹幕
	 *
	 * @param mDanmakuView
	 * @param mParser
	 * @param islive
	 */
	public static void addDanmaKuShowTextAndImage(IDanmakuView mDanmakuView, BaseDanmakuParser mParser, boolean islive) {
		// Builds one fixed sample danmaku: the launcher icon in place of a placeholder word, then
		// appended text, all under one background color span.
		BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		String text = "bitmap";
		SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		Drawable drawable = AppContext.instance().getResources().getDrawable(R.mipmap.ic_launcher);
		// Bounds must be set or the drawable has zero size inside the ImageSpan; here it is
		// 100×100 pixels.
		drawable.setBounds(0, 0, 100, 100);
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		// The image span covers the whole placeholder "bitmap", so those letters are drawn as the
		// icon instead of as text.
		spannable.setSpan(span, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannable.append("图文混排");
		// Applied after the append so the background covers both the image and the new text.
		spannable.setSpan(new BackgroundColorSpan(Color.parseColor("#8A2233B1")), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		danmaku.text = spannable;
		danmaku.padding = 5;
		danmaku.priority = 1;
		danmaku.isLive = islive;
		// Scheduled 1200 ms past the current time, with size 25 scaled by density the same way as
		// in addDanmaku.
		danmaku.time = mDanmakuView.getCurrentTime() + 1200;
		danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
		danmaku.textColor = Color.RED;
		danmaku.textShadowColor = 0; // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制
		danmaku.underlineColor = Color.GREEN;
		mDanmakuView.addDanmaku(danmaku);

	}

	/**
	 * 加载主播弹幕，4.5秒后移除
	 *
	 * @param context
	 * @param scrollView
	 * @param json
	 */
	public static void loadAnchorDanmaku(final Context context, final LinearLayout scrollView, JSONObject json) {
		// A null message is ignored; any exception while building or adding the view is logged
		// instead of thrown.
		if (json != null) {
			try {
				final View anchorDanmaku = parseAnchorDanmaku(context, json);
				scrollView.addView(anchorDanmaku);
				// new Handler() uses the calling thread's Looper, so the call must come from a
				// thread that has one, such as the main thread. After 4500 ms the view is removed
				// from whatever parent holds it at that moment.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						ViewGroup parentView = (ViewGroup) anchorDanmaku.getParent();
						parentView.removeView(anchorDanmaku);
					}
				}, 4500L);
			} catch (Exception e) {
				LogUtils.e(e.getMessage());
			}

		}
	}

	private static View parseAnchorDanmaku(Context context, JSONObject info) {
		try {
			// The style string is split on commas: index 0 is a time in seconds, 1 a color, 2 a
			// type and 3 a density.
			String bullet_curtain_style = info.getString("bullet_curtain_style");
			String[] styles = bullet_curtain_style.split(",");
			if (styles.length > 0) {
				int type = Integer.parseInt(styles[2]);
				if (type == 7) {// 弹幕类型7不显示
					return null;
				}
				// Converts seconds to milliseconds, e.g. "1.5" becomes 1500.
				long time = (long) (Float.parseFloat(styles[0]) * 1000);
				// ORing in 0xFF000000 forces full alpha, so an RGB value such as 0xFF0000 becomes
				// opaque.
				int color = Integer.parseInt(styles[1]) | 0xFF000000;
				float density = Float.parseFloat(styles[3]);

				String danmaku = info.getString("content");
				String nickname = "东方不呆";
				// loginname is optional: when it is missing, the default nickname stays and the
				// error is only logged.
				try {
					nickname = info.getString("loginname");
				} catch (Exception e) {
					LogUtils.e("global quateza error");
				}
				LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.view_anchor_danmaku, null);
				TextView nicknameText = (TextView) layout.findViewById(R.id.view_anchor_nickname);
				TextView danmakuText = (TextView) layout.findViewById(R.id.view_anchor_danmaku);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				// The inflated layout gets wrap-content params with bottom gravity before the
				// caller adds it to the container.
				params.gravity = Gravity.BOTTOM;
				layout.setLayoutParams(params);
				layout.setBackgroundResource(R.drawable.anchor_danmaku_bg);
				nicknameText.setText("@" + nickname);
				danmakuText.setText(danmaku);
				return layout;
			}
		} catch (Exception e) {
			// Any parse or lookup failure is logged and ends with null.
			LogUtils.e(e.getMessage());
		}
		return null;
	}
}

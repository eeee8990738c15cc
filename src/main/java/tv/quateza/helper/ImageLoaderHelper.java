/*
 * Loads pictures into image views with Glide. displayImage loads any url as given. displayAvatar
 * shows the default avatar when the url is missing, and uses it as a placeholder while a real
 * avatar loads.
 */
package tv.quateza.helper;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import tv.quateza.R;

/**
 * 图片加载
 */
public class ImageLoaderHelper {

	/** An empty url clears the avatar to the default one. */
	public static void displayAvatar(String url, ImageView view) {
		if (TextUtils.isEmpty(url)) {
			// Clearing first cancels any earlier load into this view, so a recycled row's pending
			// request cannot overwrite the default avatar.
			Glide.clear(view);
			view.setImageResource(R.mipmap.ic_avatar_default);
		} else {
			Glide.with(view.getContext()).load(url).placeholder(R.mipmap.ic_avatar_default).into(view);
		}
	}

	public static void displayImage(String url, ImageView view) {
		Glide.with(view.getContext()).load(url).into(view);
	}
}

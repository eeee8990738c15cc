/*
 * A ViewPager that shows one image per banner entry and can advance itself on a timer. setPages
 * copies the list and builds an adapter whose pages load their picture and pass a tap's link to
 * the listener. startTurning posts a runnable that moves to the next page, wrapping to the first,
 * and reposts itself while mTurning is true; stopTurning clears the flag and the pending post.
 */
package tv.quateza.weiget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tv.quateza.data.result.BannerRes;
import tv.quateza.event.OnVideoItemClickListener;
import tv.quateza.helper.ImageLoaderHelper;

/**
 * The home banner: its pages turn on their own while turning is started, and a tap opens the
 * page's link.
 */
public class BannerView extends ViewPager {
	/**
	 * Bound to the looper of the thread that builds the view, where the turning runnable then
	 * runs.
	 */
	private final Handler mHandler = new Handler();
	private final List<BannerRes> mPages = new ArrayList<BannerRes>();
	private OnVideoItemClickListener mListener;
	private long mInterval;
	private boolean mTurning;

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			// An empty list ends the chain without reposting, so turning started before any pages
			// stays stopped until startTurning is called again.
			if (mTurning && !mPages.isEmpty()) {
				// With 3 pages, page 2 goes to (2 + 1) % 3 = 0, the first page.
				setCurrentItem((getCurrentItem() + 1) % mPages.size(), true);
				mHandler.postDelayed(this, mInterval);
			}
		}
	};

	public BannerView(Context context) {
		super(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPages(List<BannerRes> pages, OnVideoItemClickListener listener) {
		mPages.clear();
		// Copies the entries, so later changes to the caller's list do not reach the pager; each
		// call sets a new adapter that rebuilds all pages.
		mPages.addAll(pages);
		mListener = listener;
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				final BannerRes page = mPages.get(position);
				ImageView image = new ImageView(container.getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setContentDescription(page.getTitle());
				ImageLoaderHelper.displayImage(page.getImgurl(), image);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null listener makes the tap do nothing.
						if (mListener != null) mListener.onBannerClick(page.getUrl());
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the same view that instantiateItem added and returned as the page's key.
				container.removeView((View) object);
			}
		});
	}

	public boolean isTurning() {
		return mTurning;
	}

	public void startTurning(long interval) {
		mInterval = interval;
		mTurning = true;
		// Removing first keeps repeated calls from stacking several timers.
		mHandler.removeCallbacks(mTurn);
		// The first turn waits a full interval.
		mHandler.postDelayed(mTurn, interval);
	}

	public void stopTurning() {
		mTurning = false;
		mHandler.removeCallbacks(mTurn);
	}
}

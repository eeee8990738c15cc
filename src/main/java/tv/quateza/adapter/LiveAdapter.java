/*
 * Shows the YfListAdapter headers as a banner and the data as live rows. Each header entry is a
 * List<BannerRes> that the banner pages through, and turning is started with 4000 on the first
 * bind. Live rows show host, title, viewers, a coloured type label and a follow checkbox that is
 * hidden on one's own lives. Avatar, follow and banner taps go to the OnVideoItemClickListener.
 * The last header holder created is kept, so getmHeaderHolder gives callers the banner.
 */
package tv.quateza.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.freedom.yefeng.yfrecyclerview.YfListAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.quateza.R;
import tv.quateza.data.entity.LiveItemEntity;
import tv.quateza.data.result.BannerRes;
import tv.quateza.event.OnVideoItemClickListener;
import tv.quateza.helper.ImageLoaderHelper;
import tv.quateza.weiget.BannerView;

/**
 * 首页直播列表: a row a live, under the banner header when one is added.
 */
public class LiveAdapter extends YfListAdapter<LiveItemEntity> {
	private OnVideoItemClickListener mListener;
	/**
	 * The most recently created header holder; it stays null until the header view is made.
	 */
	private HeaderHolder mHeaderHolder;

	public LiveAdapter(ArrayList<LiveItemEntity> data) {
		super(data);
	}

	public void setOnVideoItemClickListener(OnVideoItemClickListener listener) {
		mListener = listener;
	}

	public HeaderHolder getmHeaderHolder() {
		return mHeaderHolder;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		mHeaderHolder = new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_live_header, parent, false));
		return mHeaderHolder;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		BannerView banner = ((HeaderHolder) holder).banner;
		// The unchecked cast holds only while every header added is a List<BannerRes>.
		banner.setPages((List<BannerRes>) mHeaders.get(position), mListener);
		// A rebind must not restart turning that is already running.
		if (!banner.isTurning()) {
			banner.startTurning(4000);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
		return new LiveHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_live_item, parent, false));
	}

	@Override
	public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final LiveItemEntity item = mData.get(position);
		LiveHolder holder = (LiveHolder) viewHolder;
		ImageLoaderHelper.displayAvatar(item.getHostavatar(), holder.avatar);
		ImageLoaderHelper.displayImage(item.getLivesnapshot(), holder.snapshot);
		holder.hostname.setText(item.getHostname());
		holder.livename.setText(item.getLivename());
		// getViewers is set as text, so it must be a string or CharSequence; an int would be read
		// as a resource id.
		holder.viewers.setText(item.getViewers());
		holder.type.setText(item.getVideoType());
		holder.type.setTextColor(item.getVideoTypeColor());
		holder.type.setBackgroundResource(item.getVideoTypeBg());
		// No follow box on one's own live, so one cannot follow oneself.
		holder.follow.setVisibility(item.isSelf() ? View.GONE : View.VISIBLE);
		holder.follow.setChecked(item.isFollow());
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onAvatarClick(item.getLoginid());
			}
		});
		holder.follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CheckBox) v).setChecked(item.isFollow());
				if (mListener != null) mListener.onFollowClick(item.getLoginid(), item.isFollow());
			}
		});
	}

	/**
	 * Public so callers of getmHeaderHolder can reach the banner.
	 */
	public static class HeaderHolder extends RecyclerView.ViewHolder {
		public final BannerView banner;

		HeaderHolder(View view) {
			super(view);
			banner = (BannerView) view.findViewById(R.id.fragment_home_live_banner);
		}
	}

	static class LiveHolder extends RecyclerView.ViewHolder {
		final ImageView avatar;
		final ImageView snapshot;
		final TextView hostname;
		final TextView livename;
		final TextView viewers;
		final TextView type;
		final CheckBox follow;

		LiveHolder(View view) {
			super(view);
			avatar = (ImageView) view.findViewById(R.id.fragment_home_live_item_avatar);
			snapshot = (ImageView) view.findViewById(R.id.fragment_home_live_item_snapshot);
			hostname = (TextView) view.findViewById(R.id.fragment_home_live_item_hostname);
			livename = (TextView) view.findViewById(R.id.fragment_home_live_item_livename);
			viewers = (TextView) view.findViewById(R.id.fragment_home_live_item_viewers);
			type = (TextView) view.findViewById(R.id.fragment_home_live_item_type);
			follow = (CheckBox) view.findViewById(R.id.fragment_home_live_item_follow);
		}
	}
}

/*
 * Shows one user's lives as a list. The base list adapter asks for a row view, and this adapter
 * inflates view_video_item into a Holder that looks up its five child views once. Each bind then
 * copies one LiveItemEntity from mData into those views. The snapshot loads through
 * ImageLoaderHelper and the rest is plain text. The status label also takes its background
 * resource from the entity, so each item sets the colour of its own tag.
 */
package tv.quateza.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.freedom.yefeng.yfrecyclerview.YfListAdapter;

import java.util.ArrayList;

import tv.quateza.R;
import tv.quateza.data.entity.LiveItemEntity;
import tv.quateza.helper.ImageLoaderHelper;

/**
 * 直播/回放列表 of one user: a row a live.
 */
public class VideoAdapter extends YfListAdapter<LiveItemEntity> {

	public VideoAdapter(ArrayList<LiveItemEntity> data) {
		super(data);
	}

	@Override
	public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_item, parent, false));
	}

	@Override
	public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// mData is the list the base adapter keeps from the constructor, and position indexes
		// straight into it.
		LiveItemEntity item = mData.get(position);
		Holder holder = (Holder) viewHolder;
		ImageLoaderHelper.displayImage(item.getLivesnapshot(), holder.snapshot);
		holder.livename.setText(item.getLivename());
		holder.date.setText(item.getCreateDate());
		holder.viewers.setText(item.getViewers());
		holder.status.setText(item.getVideoType());
		// Text and background are both set on every bind, so a recycled row never keeps the
		// previous live's tag.
		holder.status.setBackgroundResource(item.getStatusBg());
	}

	/**
	 * Caches the row's child views so that binding does not search the view tree each time.
	 */
	static class Holder extends RecyclerView.ViewHolder {
		final ImageView snapshot;
		final TextView livename;
		final TextView date;
		final TextView viewers;
		final TextView status;

		Holder(View view) {
			super(view);
			snapshot = (ImageView) view.findViewById(R.id.video_item_snapshot);
			livename = (TextView) view.findViewById(R.id.video_item_livename);
			date = (TextView) view.findViewById(R.id.video_item_date);
			viewers = (TextView) view.findViewById(R.id.video_item_viewers);
			status = (TextView) view.findViewById(R.id.video_item_status);
		}
	}
}

/*
 * Binds each FollowItemEntity to a row of avatar, name and follow button. Avatar and button taps
 * go to the OnAttenItemClickListener with the row's login id. The button's look and state are set
 * only through switchAtten, which is public so the same button can be updated in place after a
 * follow request without rebinding the row.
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
import tv.quateza.data.entity.FollowItemEntity;
import tv.quateza.event.OnAttenItemClickListener;
import tv.quateza.helper.ImageLoaderHelper;

/**
 * 关注/粉丝列表: a row a user, with the follow button.
 */
public class AttenAdapter extends YfListAdapter<FollowItemEntity> {
	private OnAttenItemClickListener mListener;

	public AttenAdapter(ArrayList<FollowItemEntity> data) {
		super(data);
	}

	public void setOnAttenItemClickListener(OnAttenItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * The follow button of a row: its label and state, disabled on one's own row.
	 */
	public void switchAtten(boolean isSelf, boolean isAtten, TextView view) {
		// The follow state is kept in the button's tag under atten_isatten. The button is what
		// onAttenClick receives, so the listener can read the state the row shows.
		view.setTag(R.id.atten_isatten, isAtten);
		view.setSelected(isAtten);
		// On one's own row the button is disabled, so a tap there sends nothing.
		view.setEnabled(!isSelf);
		view.setText(isSelf ? "我自己" : isAtten ? "已关注" : "+关注");
	}

	@Override
	public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_atten_item, parent, false));
	}

	@Override
	public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final FollowItemEntity item = mData.get(position);
		Holder holder = (Holder) viewHolder;
		ImageLoaderHelper.displayAvatar(item.getHostavatar(), holder.avatar);
		holder.nickname.setText(item.getHostname());
		switchAtten(item.isSelf(), item.isFollow(), holder.isatten);
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing until a listener is set.
				if (mListener != null) mListener.onAvatarClick(item.getLoginid());
			}
		});
		holder.isatten.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button itself is passed so the listener can change it, for example through
				// switchAtten.
				if (mListener != null) mListener.onAttenClick(item.getLoginid(), v);
			}
		});
	}

	static class Holder extends RecyclerView.ViewHolder {
		final ImageView avatar;
		final TextView nickname;
		final TextView isatten;

		Holder(View view) {
			super(view);
			avatar = (ImageView) view.findViewById(R.id.atten_item_avatar);
			nickname = (TextView) view.findViewById(R.id.atten_item_nickname);
			isatten = (TextView) view.findViewById(R.id.atten_item_isatten);
		}
	}
}

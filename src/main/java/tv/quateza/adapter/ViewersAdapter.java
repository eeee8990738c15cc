/*
 * Shows a column of circular viewer avatars from a list that the caller supplies, and keeps that
 * list as its own backing store. Binding sizes each avatar to 28dp, gives only the first row a top
 * margin, loads the image and stores the viewer's login id as a tag. A tap reads that tag and
 * hands the id to the registered listener, if any. remove, add, addAll and clearAll change the
 * list in place and send the matching RecyclerView notification.
 */
package tv.quateza.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import tv.quateza.R;
import tv.quateza.data.entity.ViewerEntity;
import tv.quateza.event.OnViewersItemClickListener;
import tv.quateza.helper.ImageLoaderHelper;
import tv.quateza.utils.ScreenUtils;

public class ViewersAdapter extends RecyclerView.Adapter<ViewersAdapter.ViewersViewHolder> {

    /**
     * ITEM 第一个
     */
    public static final int ITEM_TYPE_FIRST = 0;
    /**
     * ITEM 非第一个
     */
    public static final int ITEM_TYPE_NORMAL = 1;
    private Context mContext;
    /**
     * The constructor keeps the caller's list reference, so changes here and by the caller affect
     * the same list.
     */
    private List<ViewerEntity> mData;

    /**
     * While null, taps on an avatar are ignored.
     */
    private OnViewersItemClickListener onViewersItemClickListener = null;

    public ViewersAdapter(Context context, List<ViewerEntity> data) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public ViewersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(mContext, R.layout.view_viewers_item, null);
        return new ViewersViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the first type; it alone gets the extra top margin.
        if (position == 0) return ITEM_TYPE_FIRST;
        else return ITEM_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(final ViewersViewHolder holder, int position) {

        if (getItemViewType(position) == ITEM_TYPE_FIRST) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(28), ScreenUtils.Dp2Px(28));
            // First item: 3dp above and below. Other items: 3dp below only, which keeps 3dp
            // between consecutive avatars.
            params.setMargins(0, ScreenUtils.Dp2Px(3), 0, ScreenUtils.Dp2Px(3));
            holder.avatar.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(28), ScreenUtils.Dp2Px(28));
            params.setMargins(0, 0, 0, ScreenUtils.Dp2Px(3));
            holder.avatar.setLayoutParams(params);
        }

        ImageLoaderHelper.displayAvatar(mData.get(position).getAvatar(), holder.avatar);
        // The id is kept on the view because holders are recycled; the click handler reads the id
        // bound most recently, not one captured earlier.
        holder.avatar.setTag(R.id.tag_viewers_holder_loginid, mData.get(position).getLoginid());
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewersItemClickListener != null)
                    onViewersItemClickListener.OnItemClick((String) holder.avatar.getTag(R.id.tag_viewers_holder_loginid));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnViewersItemClickListener(OnViewersItemClickListener listener) {
        this.onViewersItemClickListener = listener;
    }

    public static class ViewersViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;

        public ViewersViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.view_viewers_item_avatar);
        }
    }

    public void remove(ViewerEntity item) {
        // indexOf relies on ViewerEntity equality; an item not in the list is ignored.
        int itemPos = mData.indexOf(item);
        if (itemPos != -1) {
            mData.remove(itemPos);
            notifyItemRemoved(itemPos);
        }
    }

    public void add(ViewerEntity item, int itemPos) {

        // An empty list forces position 0; otherwise itemPos must lie between 0 and size, or
        // List.add throws.
        if (mData.size() <= 0) itemPos = 0;
        mData.add(itemPos, item);
        notifyItemInserted(itemPos);
    }

    public void addAll(List<ViewerEntity> list) {
        // Inserts the new list ahead of the existing items and redraws every row.
        mData.addAll(0, list);
        notifyDataSetChanged();
    }

    public void clearAll() {
        // Clears the caller's list too, since the adapter holds that same list.
        mData.clear();
        notifyDataSetChanged();
    }
}

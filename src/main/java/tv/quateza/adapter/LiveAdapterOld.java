/*
 * Feeds the live list. Position 0 is always a banner, and every other position is a live row bound
 * from the LiveListItem at the same index, so entry 0 of the list never appears as a row. The
 * banner is rebuilt by initStack on each call for position 0: it holds four image views, and a
 * remote JSON file fills them with images and tips once it is fetched. Row holders are injected by
 * ViewUtils. Tapping an avatar opens the host's profile when the user is logged in, or asks
 * MainActivity to show its login notice.
 */
package tv.quateza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import tv.quateza.AppContext;
import tv.quateza.R;
import tv.quateza.activity.MainActivity;
import tv.quateza.activity.PcenterActivity;
import tv.quateza.data.entity.LiveListItem;
import tv.quateza.data.model.BannerModel;
import tv.quateza.helper.ImageLoaderHelper;
import tv.quateza.helper.LoginHelper;

public class LiveAdapterOld extends ViewAdapterBase<LiveListItem> {

    private Context mContext;
    /**
     * Stored but not read anywhere in this class.
     */
    private AppContext mAppContext;

	public LiveAdapterOld(Context context, AppContext appContext, List<LiveListItem> data) {
		super(context, data);
        mContext = context;
        mAppContext = appContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// the banner row carries no holder tag, so it cannot be reused as an item row
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView=listContainer.inflate(R.layout.activity_main_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
        // For position 0 the row prepared above is dropped, and a new banner view with its own
        // network request is created on every call.
        if(position==0){
            convertView = initStack();
        } else {
            LiveListItem item = listItems.get(position);
            // Logged at error level. holder is never null at this point, since both branches above
            // assign it.
            LogUtils.e(holder==null?"null"+position:"!null"+position);
            ImageLoaderHelper.displayAvatar(item.getHostavatar(), holder.avatar);
            holder.avatar.setTag(item);
            ImageLoaderHelper.displayImage(item.getLivesnapshot(), holder.snapshot);
            holder.nickname.setText(item.getHostname());
            // The live name is wrapped in 【】 brackets.
            holder.livename.setText("【" + item.getLivename() + "】");
            holder.viewers.setText(item.getViewers());
        }
        return convertView;
	}

    /**
     * Builds the banner from four fresh image views and requests the banner JSON asynchronously,
     * then returns before any image is loaded. On failure nothing happens and the pages stay
     * blank.
     */
    private View initStack() {
        View convertView = listContainer.inflate(R.layout.activity_main_banner, null);
        final BGABanner mStackBanner = (BGABanner) convertView.findViewById(R.id.main_banner_stack);
        final List<View> mStackViews = getViews(4);
        mStackBanner.setViews(mStackViews);

        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        mAsyncHttpClient.get("https://raw.githubusercontent.com/bingoogolapple/BGABanner-Android/server/api/4item.json", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Each of the four views takes the image at the same index, so imgs must hold at
                // least four entries, or get(i) throws.
                BannerModel bannerModel = new Gson().fromJson(responseString, BannerModel.class);
                for (int i = 0; i < mStackViews.size(); i++) {
                    ImageLoaderHelper.displayAvatar(bannerModel.imgs.get(i), (ImageView) mStackViews.get(i));
                }
                mStackBanner.setTips(bannerModel.tips);
            }
        });

        return convertView;
    }

    /**
     * Each view comes from view_image, and initStack casts them to ImageView, so that layout's
     * root must be an ImageView.
     */
    private List<View> getViews(int count) {
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < count; i++) {
            views.add(View.inflate(context, R.layout.view_image, null));
        }
        return views;
    }

    class ViewHolder {
        @ViewInject(R.id.main_item_avatar)
        CircleImageView avatar;
        @ViewInject(R.id.main_item_livename)
        TextView livename;
        @ViewInject(R.id.main_item_nickname)
        TextView nickname;
        @ViewInject(R.id.main_item_viewers)
        TextView viewers;
        @ViewInject(R.id.main_item_snapshot)
        ImageView snapshot;

        /**
         * Bound to the row layout and the avatar; the avatar opens the host's profile.
         */
        @OnClick({R.id.main_item_layout, R.id.main_item_avatar})
        public void itemClick(View v) {
            // Only the avatar is tagged with the item in getView. A tap on main_item_layout falls
            // to the default branch and does nothing.
            final LiveListItem item = (LiveListItem) v.getTag();
            switch (v.getId()) {
                case R.id.main_item_avatar://头像点击，查看用户主页
                    if (LoginHelper.getInstance().isLogined()) {
                        mContext.startActivity(new Intent(mContext, PcenterActivity.class).putExtra("loginid", item.getLoginid()));
                    } else {
                        // Without a login, the notice is shown only when the adapter's context is
                        // MainActivity; in any other context the tap does nothing.
                        if (mContext instanceof MainActivity) {
                            ((MainActivity) mContext).loginNotice();
                        }
                    }
                    break;
                default:
            }
        }

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

}

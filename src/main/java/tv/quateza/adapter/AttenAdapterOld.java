/*
 * Binds rows of the follow list to AttenListItem entries, showing an avatar, a host name, a follow
 * button and a divider. Tapping the avatar opens that host's profile, and tapping the button calls
 * doAtten. doAtten flips the item's follow flag and posts to the follow or unfollow endpoint. On a
 * reply whose return code makes checkReturnCode return false, it calls sendCompleteMsg, and
 * mHandler_atten redraws the button through switchAtten. getView stores the item in the avatar and
 * button tags, because the click and handler paths only receive the view.
 */
package tv.quateza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONObject;

import tv.quateza.R;
import tv.quateza.activity.PcenterActivity;
import tv.quateza.data.entity.AttenListItem;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.ImageLoaderHelper;
import tv.quateza.net.RequestCallBackBase;

public class AttenAdapterOld extends ViewAdapterBase<AttenListItem> {

    /**
     * Used for starting the profile activity and for colour lookups in switchAtten.
     */
    private Context mContext;

	public AttenAdapterOld(Context context, List<AttenListItem> data) {
		super(context, data);
        mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView=listContainer.inflate(R.layout.activity_atten_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
        AttenListItem item = listItems.get(position);
        ImageLoaderHelper.displayImage(item.getHostavatar(), holder.avatar);
        // The tag is the only way itemClick and mHandler_atten get from a clicked view back to its
        // row's item.
        holder.avatar.setTag(item);
        holder.nickname.setText(item.getHostname());
        holder.isfollow.setTag(item);
        // A row counts as the user's own when loginid equals mloginid, and switchAtten then
        // disables its button.
        switchAtten(item.getLoginid().equals(item.getMloginid()), item.isFollow(), holder.isfollow);
        // Only the final row hides its divider; a recycled row shows it again.
        if(position==listItems.size()-1){
            holder.adornment.setVisibility(View.GONE);
        } else {
            holder.adornment.setVisibility(View.VISIBLE);
        }
		return convertView;
	}

    class ViewHolder {
        @ViewInject(R.id.atten_item_avatar)
        CircleImageView avatar;
        @ViewInject(R.id.atten_item_nickname)
        TextView nickname;
        @ViewInject(R.id.atten_item_isatten)
        TextView isfollow;
        @ViewInject(R.id.atten_item_adornment)
        View adornment;

        @OnClick({R.id.atten_item_avatar, R.id.atten_item_isatten})
        public void itemClick(View v){
            // Both bound views were tagged with the item in getView, so the cast holds for either
            // id.
            final AttenListItem item = (AttenListItem) v.getTag();
            switch (v.getId()) {
                case R.id.atten_item_avatar://查看主页
                    mContext.startActivity(new Intent(mContext,PcenterActivity.class).putExtra("loginid", item.getLoginid()));
                    break;
                case R.id.atten_item_isatten:
                    doAtten(item, v);
                    break;
                default:
            }
        }

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

    /**
     * A Handler made without a Looper binds to the looper of the thread that creates the adapter.
     * Only message 259 is acted on: msg.obj must be the button TextView, and its tagged item
     * supplies the state that is redrawn.
     */
    private Handler mHandler_atten = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 259://完成
                    TextView v = (TextView) msg.obj;
                    AttenListItem item = (AttenListItem) v.getTag();
                    switchAtten(item.getLoginid().equals(item.getMloginid()), item.isFollow(), v);
                    break;
            }
        }
    };

    /**
     * The endpoint is picked from the flag before it is flipped, so the flag already holds the new
     * state when the handler redraws. Example: isFollow() is true, so the de_follow URL is sent
     * and the flag becomes false, and a later redraw shows "关注". The flag changes before the
     * request is sent, whatever the reply turns out to be.
     */
    private void doAtten(final AttenListItem item, final View v){
        String url;
        if (item.isFollow()) {
            url = "http://www.streamsite.example/api/v1_1_0/android/user/de_follow";
            item.setFollow(false);
        } else {
            url = "http://www.streamsite.example/api/v1_1_0/android/user/follow";
            item.setFollow(true);
        }
        RequestParams params = new RequestParams();
        // The server is told whom to follow or unfollow by the row's loginid.
        params.addBodyParameter("following_loginid",item.getLoginid());
        HttpUtils http = HttpHelper.getInstance();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackBase(mHandler_atten) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                try{
                    // A body that is not JSON or has no int "returncode" throws, the exception is
                    // only printed, and the button keeps its old look until the next getView.
                    if (!checkReturnCode(new JSONObject(responseInfo.result).getInt("returncode"))) {
                        sendCompleteMsg(v);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * setEnabled(true) comes first because a recycled row may have been disabled as a self row.
     * The self branch runs after the follow branch and overrides only the enabled state,
     * background and text colour. Example: isself true and isfollow false leaves "关注" in white on
     * the disabled background.
     */
    private void switchAtten(boolean isself, boolean isfollow, TextView v){
        v.setEnabled(true);
        if (isfollow) {
            v.setText("已关注");
            v.setBackgroundResource(R.drawable.atten_item_btn_bg_gray);
            v.setTextColor(mContext.getResources().getColor(R.color.pcenter_gray));
        } else {
            v.setText("关注");
            v.setBackgroundResource(R.drawable.atten_item_btn_bg_red);
            v.setTextColor(mContext.getResources().getColor(R.color.main_red));
        }
        if(isself){
            v.setEnabled(false);
            v.setBackgroundResource(R.drawable.atten_item_btn_bg_disabled);
            v.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }
}

/*
 * Fills fan-list rows from FunsListItem entries using the same row layout as the follow list:
 * avatar, host name, follow button and divider. The avatar opens the host's profile page. The
 * button runs doAtten, which flips the item's follow flag and posts to the matching follow or
 * unfollow URL. After a reply for which checkReturnCode returns false, sendCompleteMsg is called,
 * and mHandler_atten repaints the button with switchAtten. Items reach the click and handler code
 * only through the view tags that getView sets.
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
import tv.quateza.data.entity.FunsListItem;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.ImageLoaderHelper;
import tv.quateza.net.RequestCallBackBase;

public class FunsAdapterOld extends ViewAdapterBase<FunsListItem> {

    /**
     * Needed by the profile Intent and by switchAtten for resolving colours.
     */
    private Context mContext;

	public FunsAdapterOld(Context context, List<FunsListItem> data) {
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
        FunsListItem item = listItems.get(position);
        ImageLoaderHelper.displayImage(item.getHostavatar(), holder.avatar);
        // itemClick gets only the view, so the row's item has to travel in its tag.
        holder.avatar.setTag(item);
        holder.nickname.setText(item.getHostname());
        holder.isfollow.setTag(item);
        // When loginid equals mloginid the row is the user's own entry, and its button ends up
        // disabled.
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
            // getView tagged both clickable views with the item, so this cast is valid for either
            // id.
            final FunsListItem item = (FunsListItem) v.getTag();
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
     * Built with no Looper argument, so it runs on the looper of the thread that created the
     * adapter. It acts on message 259 only and expects the button TextView in msg.obj, whose tag
     * gives the item to repaint from.
     */
    private Handler mHandler_atten = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 259://完成
                    TextView v = (TextView) msg.obj;
                    FunsListItem item = (FunsListItem) v.getTag();
                    switchAtten(item.getLoginid().equals(item.getMloginid()), item.isFollow(), v);
                    break;
            }
        }
    };

    /**
     * The URL follows the current flag, and the flag is inverted at once, so a later repaint
     * reflects the requested state. Example: isFollow() is false, so the follow URL is used and
     * the flag turns true, and the repaint then shows "已关注" on grey. The flip happens before the
     * outcome of the request is known.
     */
    private void doAtten(final FunsListItem item, final View v){
        String url;
        if (item.isFollow()) {
            url = "http://www.streamsite.example/api/v1_1_0/android/user/de_follow";
            item.setFollow(false);
        } else {
            url = "http://www.streamsite.example/api/v1_1_0/android/user/follow";
            item.setFollow(true);
        }
        RequestParams params = new RequestParams();
        // The target user is the row's loginid, sent as a POST body field.
        params.addBodyParameter("following_loginid",item.getLoginid());
        HttpUtils http = HttpHelper.getInstance();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackBase(mHandler_atten) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                try{
                    // Parsing or a missing "returncode" throws, the exception is printed, and no
                    // repaint happens until the row is bound again.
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
     * Re-enabling first undoes a disabled state left by a recycled self row. The self check is
     * applied last and overrides the background, colour and enabled state but keeps the text.
     * Example: a self row already followed still reads "已关注", but it is disabled and white.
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

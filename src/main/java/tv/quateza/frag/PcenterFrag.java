/*
 * Shows the signed-in user's profile page inside a pull-to-zoom scroll view made from three
 * separately inflated layouts. Any cached profile fills the page first, then UserHelper.getPinfo
 * fetches a fresh one, and its progress and result arrive in mHandler_pinfo. A reload also happens
 * when a pull-zoom ends and when refreshPage is called through the static trigger list this
 * fragment joins in onCreate and leaves in onDestroy. Taps go through itemClick, which lets the
 * menu through but requires login for every other target.
 */
package tv.quateza.frag;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.hdodenhof.circleimageview.CircleImageView;

import tv.quateza.R;
import tv.quateza.activity.FollowActivity;
import tv.quateza.activity.MainActivity;
import tv.quateza.activity.PinfoSettingActivity;
import tv.quateza.activity.VideoActivity;
import tv.quateza.activity.WalletActivity;
import tv.quateza.data.result.PinfoRes;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.ImageLoaderHelper;
import tv.quateza.helper.LoginHelper;
import tv.quateza.helper.TrggerHelper;
import tv.quateza.helper.UserHelper;
import tv.quateza.weiget.pulltozoomview.PullToZoomBase;
import tv.quateza.weiget.pulltozoomview.PullToZoomScrollViewEx;

/**
 * Implementing PcenterTrgger lets other code reach refreshPage through
 * TrggerHelper.mPcenterTrggers.
 */
public class PcenterFrag extends BaseFrag implements
        TrggerHelper.PcenterTrgger {

    @Bind(R.id.fragment_pcenter_nickname)
    TextView mNickname;

    @Bind(R.id.fragment_pcenter_avatar)
    CircleImageView mAvatar;

    @Bind(R.id.fragment_pcenter_gender)
    CheckBox mGender;

    @Bind(R.id.fragment_pcenter_level)
    TextView mLevel;

    @Bind(R.id.fragment_pcenter_signature)
    TextView mSignature;

    @Bind(R.id.fragment_pcenter_zoom)
    ImageView mZoomHeader;

    @Bind(R.id.fragment_pcenter_follows_count)
    TextView mFollows;

    @Bind(R.id.fragment_pcenter_funs_count)
    TextView mFuns;

    @Bind(R.id.fragment_pcenter_lives_count)
    TextView mLives;

    @Bind(R.id.fragment_pcenter_wallet_count)
    TextView mCash;

    /**
     * Not bound through ButterKnife; it is looked up by hand in onCreateView, before binding.
     */
    PullToZoomScrollViewEx mZoomScrollView;

    public static PcenterFrag instance() {
        return new PcenterFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_pcenter, container, false);

        mZoomScrollView = (PullToZoomScrollViewEx) view
                .findViewById(R.id.fragment_pcenter_scrollview);

        // These three views are inflated without a parent; the scroll view takes ownership of them
        // through the setters below.
        View headView = inflater.inflate(R.layout.fragment_pcenter_head, null, false);
        View zoomView = inflater.inflate(R.layout.fragment_pcenter_zoom, null, false);
        View contentView = inflater.inflate(R.layout.fragment_pcenter_content, null, false);

        mZoomScrollView.setHeaderView(headView);
        mZoomScrollView.setZoomView(zoomView);
        mZoomScrollView.setScrollContentView(contentView);

        // The header is sized to a 16:10 ratio of the screen width: for a 1080 px wide screen,
        // 1080 / 16 = 67.5, times 10 gives a 675 px high header.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
                (int) (10.0F * (screenWidth / 16.0F)));
        mZoomScrollView.setHeaderLayoutParams(params);

        // Binding comes after the head, zoom and content views are attached to the scroll view, so
        // lookups through view also cover ids inside them.
        ButterKnife.bind(this, view);

        // Only the end of a pull matters here: releasing the pull reloads the profile, and
        // intermediate zoom values are ignored.
        mZoomScrollView.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {
            @Override
            public void onPullZooming(int newScrollValue) {
            }

            @Override
            public void onPullZoomEnd() {
                doHttp();
            }
        });

        // useCache returns false in every case, so the request always runs here, after any cached
        // profile has been shown.
        if (!useCache()) {
            doHttp();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the removal in onDestroy so the static list does not keep destroyed
        // fragments.
        TrggerHelper.mPcenterTrggers.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TrggerHelper.mPcenterTrggers.remove(this);
    }

    /**
     * Receives getPinfo updates: msg.what holds either an action code or a server return code, and
     * on ACTION_COMPLETE msg.obj carries the PinfoRes.
     */
    private Handler mHandler_pinfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // loading started
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                // request failed
                case HttpHelper.ACTION_ERROR:
                // Codes RETURNCODE_LOGIN_NOT, RETURNCODE_LOGIN_TIMEOUT and RETURNCODE_SERVER_ERROR
                // are handled the same way as a plain failure. The failure path falls back to any
                // cached profile so the page is not left empty.
                case HttpHelper.RETURNCODE_LOGIN_NOT:
                case HttpHelper.RETURNCODE_LOGIN_TIMEOUT:
                case HttpHelper.RETURNCODE_SERVER_ERROR:
                    toast("信息加载失败");
                    hidePopLoading();
                    // The return value is ignored; the call only redraws from cache if a cached
                    // profile exists.
                    useCache();
                    break;
                // request succeeded
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    // setPinfo needs the bound views, which exist because the request only starts
                    // after ButterKnife.bind.
                    setPinfo((PinfoRes) msg.obj);
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * The login id comes from the app context, so the profile fetched is always the current user's
     * own.
     */
    private void doHttp() {
        UserHelper.instance().getPinfo(mHandler_pinfo, mAppContext.getLoginid());
    }

    /**
     * A null cache leaves the views untouched.
     */
    private boolean useCache() {
        PinfoRes res = PinfoRes.loadCache();
        if (res != null) {
            setPinfo(res);
        }
        return false;
    }

    /**
     * The same avatar URL feeds both the round avatar and the large zoom header image.
     */
    private void setPinfo(PinfoRes res) {
        ImageLoaderHelper.displayAvatar(res.getAvatar(), mAvatar);
        ImageLoaderHelper.displayImage(res.getAvatar(), mZoomHeader);

        mNickname.setText(res.getLoginname());
        mGender.setSelected(res.getGender());
        // A level of 5 shows as "Level:5".
        mLevel.setText("Level:" + res.getLevel());
        mSignature.setText(res.getSignature());

        // The three counts are passed to setText as the getters return them.
        mFollows.setText(res.getNum_following());
        mFuns.setText(res.getNum_follower());
        mLives.setText(res.getNum_playback());
        // The cash amount gets the yuan sign appended, for example 12.5 shows as "12.5元".
        mCash.setText(res.getCashYuan() + "元");
    }

    @OnClick({
            R.id.fragment_menu,
            R.id.fragment_pcenter_edit,
            R.id.fragment_pcenter_follows,
            R.id.fragment_pcenter_funs,
            R.id.fragment_pcenter_lives,
            R.id.fragment_pcenter_wallet
    })
    public void itemClick(View v) {
        // The menu opens without login; any other target shows the login notice and stops here
        // when nobody is logged in.
        if (v.getId() != R.id.fragment_menu) {
            if (!LoginHelper.instance().isLogined()) {
                loginNotice();
                return;
            }
        }

        switch (v.getId()) {
            case R.id.fragment_pcenter_follows:
                openFollows(mAppContext.getLoginid());
                break;
            case R.id.fragment_pcenter_funs:
                openFuns(mAppContext.getLoginid());
                break;
            case R.id.fragment_pcenter_lives:
                openVideo(mAppContext.getLoginid());
                break;
            case R.id.fragment_pcenter_wallet:
                WalletActivity.startActivity(getActivity());
                break;
            case R.id.fragment_pcenter_edit:
                // The cached profile is passed as the "obj" extra; PinfoRes.loadCache can return
                // null (as useCache checks), so the settings screen may get no object.
                openPinfoSetting(PinfoRes.loadCache());
                break;
            case R.id.fragment_menu:
                ((MainActivity) getActivity()).mMenuDrawer.openMenu();
                break;

            default:
                break;
        }
    }

    private void openFollows(String loginid) {
        FollowActivity.startActivity(getActivity(), UserHelper.LIST_ERQTYPE_FOLLOWS, loginid);
    }

    private void openFuns(String loginid) {
        FollowActivity.startActivity(getActivity(), UserHelper.LIST_ERQTYPE_FUNS, loginid);
    }

    private void openVideo(String loginid) {
        startActivity(new Intent(getActivity(), VideoActivity.class).putExtra("loginid", loginid));
    }

    private void openPinfoSetting(PinfoRes res){
        startActivity(new Intent(getActivity(), PinfoSettingActivity.class).putExtra("obj", res));
    }

    /**
     * Called through the trigger list; it reloads from the server without reading the cache first.
     */
    @Override
    public void refreshPage() {
        doHttp();
    }
}

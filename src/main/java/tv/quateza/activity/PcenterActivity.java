/*
 * Shows another user's profile page. The login id from the launch intent is sent to UserHelper,
 * and the profile comes back as a PinfoRes through a Handler. That Handler fills the header views
 * and builds a three-tab pager of the user's playbacks, follows and followers. Each network action
 * (profile, follow, poke, report, blacklist) hands the helper one of the Handler fields, which
 * shows the loading pop on ACTION_START and hides it when the request ends. mPinfoRes holds the
 * loaded profile: the follow button reads it and its handler updates it, so a follow tap depends
 * on the profile having loaded first.
 */
package tv.quateza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lidroid.xutils.util.LogUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import tv.quateza.R;
import tv.quateza.data.entity.CategoryEntity;
import tv.quateza.data.result.PinfoRes;
import tv.quateza.frag.FollowFrag;
import tv.quateza.frag.PlaybackFrag;
import tv.quateza.helper.DbHelper;
import tv.quateza.helper.DialogHelper;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.ImageLoaderHelper;
import tv.quateza.helper.UserHelper;

/**
 * 个人中心页面
 */
public class PcenterActivity extends BaseActivity {
    @Bind(R.id.pcenter_nickname)
    TextView mNickname; //昵称
    @Bind(R.id.pcenter_avatar)
    CircleImageView mAvatar; //头像
    @Bind(R.id.pcenter_gender)
    CheckBox mGender; //性别
    @Bind(R.id.pcenter_follow)
    CheckBox mFollow; //关注
    @Bind(R.id.pcenter_poke)
    CheckBox mPoke; //戳一戳
    @Bind(R.id.pcenter_id)
    TextView mQuatezaID; //ID
    @Bind(R.id.pcenter_level)
    TextView mLevel; //等级
    @Bind(R.id.pcenter_signature)
    TextView mSignature; //签名
    @Bind(R.id.pcenter_zoom)
    ImageView mZoomHeader; //头部背景
    @Bind(R.id.pcenter_smarttab)
    SmartTabLayout mIndacator;
    @Bind(R.id.pcenter_pager)
    ViewPager mViewPager;

    /**
     * Whose profile is shown. It is read once from the intent in onCreate and reused by the poke
     * and report actions.
     */
    private String mLoginid;

    private PopupWindow mReportPop; //举报弹窗

    private PopupWindow mInBalckPop; //移入黑名单弹窗
    /**
     * The report/blacklist chooser dialog, kept so hideReportPop can dismiss it together with the
     * two pops after a successful request.
     */
    private DialogPlus mReportDialog;

    /**
     * The last loaded profile. It stays null until mHandler_pinfo receives ACTION_COMPLETE.
     */
    private PinfoRes mPinfoRes;

    /**
     * The extra key must stay "loginid", the same key onCreate reads back.
     */
    public static void startActivity(Context cxt, String loginid) {
        Intent intent = new Intent(cxt, PcenterActivity.class);
        intent.putExtra("loginid", loginid);
        cxt.startActivity(intent);
    }

    public PcenterActivity() {
        super(true);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcenter);
        // Binding must come after setContentView, because the views are looked up in the content
        // just set.
        ButterKnife.bind(this);
        // A launch without the extra leaves mLoginid null, and that null is passed on to getPinfo.
        mLoginid = getIntent().getStringExtra("loginid");
        refreshData(mLoginid);
    }

    /**
     * 获取该用户的个人信息
     */
    private void refreshData(String loginid) {
        // The result comes back through mHandler_pinfo, which fills the views and builds the pager
        // only on message ACTION_COMPLETE.
        UserHelper.instance().getPinfo(mHandler_pinfo, loginid);
    }

    /**
     * Fills the header from the loaded profile and keeps it in mPinfoRes for the follow button.
     * The avatar URL feeds both the round avatar and the large header background.
     */
    private void setPinfo(PinfoRes res) {
        mPinfoRes = res;
        ImageLoaderHelper.displayAvatar(res.getAvatar(), mAvatar);
        ImageLoaderHelper.displayImage(res.getAvatar(), mZoomHeader);
        mNickname.setText(res.getLoginname());
        mGender.setSelected(res.getGender());
        mQuatezaID.setText("ID:" + res.getPid());
        mLevel.setText("Level:" + res.getLevel());
        mSignature.setText(res.getSignature());
        // Follow is made visible only here, once the state it shows is known.
        mFollow.setVisibility(View.VISIBLE);
        mFollow.setSelected(res.isFollow());
        // The pager is rebuilt each time a profile is loaded, replacing any earlier adapter.
        initFrag(res);
    }

    @OnClick({ R.id.pcenter_back, R.id.pcenter_report, R.id.pcenter_poke, R.id.pcenter_follow })
    public void itemClick(View v) {
        switch (v.getId()) {
            case R.id.pcenter_back:
                finish();
                break;
            case R.id.pcenter_report:
                openReport(mLoginid);
                break;
            case R.id.pcenter_poke:
                // Pokeability is checked in the local database, keyed by the signed-in user and
                // the profile user, before any request is made. The same poke pop is shown either
                // way: straight away if the check fails, or after a successful request.
                if (DbHelper.instance().poke().isPokeable(mAppContext.getLoginid(), mLoginid)) { //可以戳一戳
                    UserHelper.instance().doPoke(mHandler_dopoke, mLoginid);
                } else { //已经戳过
                    DialogHelper.initPokePop(this);
                }
                break;
            case R.id.pcenter_follow:
                // Sends the current follow state from mPinfoRes. mHandler_dofollow writes the
                // returned state back, so the next tap sends the updated value. mPinfoRes must be
                // loaded by then.
                UserHelper.instance().doFollow(mHandler_dofollow, mPinfoRes.getLoginid(), mPinfoRes.isFollow());
                break;
        }
    }

    /**
     * Pairs the fragment list with category entries that supply the tab titles. initFrag and
     * getCategoryList build both lists in the same order.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> pages;
        private List<CategoryEntity> mCategoryList = null;

        public HomePagerAdapter(FragmentManager fm, List<Fragment> pages, List<CategoryEntity> categoryList) {
            super(fm);
            this.pages = pages;
            this.mCategoryList = categoryList;
        }

        @Override public Fragment getItem(int pos) {
            // Returns a page only when there are at least as many pages as categories, so every
            // page has a title; otherwise it returns null.
            return pages != null && pages.size() >= mCategoryList.size() ? pages.get(pos) : null;
        }

        @Override public int getCount() {
            // The count comes from the fragment list alone; with the list built in initFrag it is
            // 3.
            return pages == null ? 0 : pages.size();
        }

        @Override public CharSequence getPageTitle(int position) {
            LogUtils.i("getPageTitle" + position);
            // The title is the category name. For example, a profile with 12 playbacks shows
            // "12\nTA的直播" on the first tab.
            return mCategoryList != null ? mCategoryList.get(position).getName() : null;
        }
    }

    /**
     * ViewPager加载部分的逻辑
     */
    private HomePagerAdapter mHomePagerAdapter;

    /**
     * Order matters: index 0 is playbacks, 1 the users this profile follows and 2 its followers,
     * matching the title order in getCategoryList.
     */
    private void initFrag(PinfoRes res) {
        List<Fragment> fragments;
        fragments = new ArrayList<Fragment>();
        fragments.add(PlaybackFrag.instance(res.getLoginid(), false));
        fragments.add(FollowFrag.instance(res.getLoginid(), UserHelper.LIST_ERQTYPE_FOLLOWS, false));
        fragments.add(FollowFrag.instance(res.getLoginid(), UserHelper.LIST_ERQTYPE_FUNS, false));
        mFragments = fragments;
        mHomePagerAdapter =
            new HomePagerAdapter(getSupportFragmentManager(), fragments, getCategoryList(res));
        mViewPager.setAdapter(mHomePagerAdapter);
        // The tab strip is attached after the adapter is set so it can read the page count and
        // titles from it.
        mIndacator.setViewPager(mViewPager);
    }

    /**
     * The same list that was handed to the adapter, assigned in initFrag.
     */
    private List<Fragment> mFragments;

    /**
     * 初始化三个tab类目和对应的标题
     */
    public List<CategoryEntity> getCategoryList(PinfoRes res) {
        // Each entry takes the count as its first argument and, as its name, the count plus a
        // label on a second line. With 5 following, the second name is "5\nTA的关注".
        List<CategoryEntity> resultData = new ArrayList<CategoryEntity>();
        resultData.add(new CategoryEntity(res.getNum_playback(), res.getNum_playback() + "\nTA的直播"));
        resultData.add(new CategoryEntity(res.getNum_following(), res.getNum_following() + "\nTA的关注"));
        resultData.add(new CategoryEntity(res.getNum_follower(), res.getNum_follower() + "\nTA的粉丝"));
        return resultData;
    }

    /**
     * 获取个人信息的处理
     */
    private Handler mHandler_pinfo = new Handler() {
        @Override public void handleMessage(Message msg) {
            // ACTION_START starts loading and ACTION_COMPLETE delivers a PinfoRes in msg.obj.
            // RETURNCODE_LOGIN_NOT, RETURNCODE_LOGIN_TIMEOUT and ACTION_ERROR hide the loading pop
            // and show an error toast.
            switch (msg.what) {
                case HttpHelper.ACTION_START: //开始获取数据
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_COMPLETE: //成功
                    hidePopLoading();
                    PinfoRes res = (PinfoRes) msg.obj;
                    setPinfo(res);
                    break;
                case HttpHelper.RETURNCODE_LOGIN_NOT:
                case HttpHelper.RETURNCODE_LOGIN_TIMEOUT:
                case HttpHelper.ACTION_ERROR:
                    hidePopLoading();
                    toast("数据加载错误");
                    break;
            }
        }
    };

    /**
     * 点击follow的处理
     */
    private Handler mHandler_dofollow = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpHelper.ACTION_START: //开始获取数据
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_COMPLETE: //成功
                    hidePopLoading();
                    // The new follow state is read from the message's Bundle rather than msg.obj.
                    // It is then stored in both mPinfoRes and the checkbox so the two agree.
                    boolean isfollow = UserHelper.instance().getIsAttenFromBundle(msg.getData());
                    mPinfoRes.setFollow(isfollow);
                    mFollow.setSelected(isfollow);
                    toast("操作成功");
                    break;
                // These codes only hide the loading pop. No message is shown, and the follow state
                // is left as it was.
                case HttpHelper.RETURNCODE_LOGIN_NOT:
                case HttpHelper.RETURNCODE_SERVER_ERROR:
                case HttpHelper.RETURNCODE_DEFOLLOW_ERROR:
                    hidePopLoading();
                    break;
            }
        }
    };

    /**
     * Shared by the report and blacklist requests. Success closes the chooser dialog and both pops
     * at once.
     */
    private Handler mHandler_report = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpHelper.ACTION_START: //开始
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_COMPLETE: //成功
                    hidePopLoading();
                    hideReportPop();
                    toast("操作成功");
                    break;
                case HttpHelper.ACTION_ERROR: //失败
                    hidePopLoading();
                    toast("操作失败");
                    break;
            }
        }
    };

    /**
     * 戳一戳处理
     */
    private Handler mHandler_dopoke = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpHelper.ACTION_START: //开始
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_COMPLETE: //成功
                    hidePopLoading();
                    // The poke is written to the local database right after the request completes,
                    // updating the record for this user pair that the pokeable check reads.
                    DbHelper.instance()
                        .poke()
                        .updatePoke(mAppContext.getLoginid(), mLoginid);
                    DialogHelper.initPokePop(PcenterActivity.this);
                    break;
                // Failures only hide the loading pop; nothing is written to the database.
                case HttpHelper.RETURNCODE_LOGIN_NOT:
                case HttpHelper.RETURNCODE_LOGIN_TIMEOUT:
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_PARAMS_ERROR:
                case HttpHelper.RETURNCODE_SERVER_ERROR:
                    hidePopLoading();
                    break;
            }
        }
    };

    /**
     * 打开举报的弹窗
     */
    private void showReportPop(String loginid) {
        // The id that gets reported is read from the clicked view's tag_viewers_loginid tag, not
        // from the loginid argument.
        mReportPop = DialogHelper.initReportPop(PcenterActivity.this, loginid, new View.OnClickListener() {
            @Override public void onClick(View v) {
                UserHelper.instance().report(mHandler_report, (String) v.getTag(R.id.tag_viewers_loginid));
            }
        });
    }

    /**
     * 打开移入黑名单的弹窗
     */
    private void showInBlackPop(String loginid) {
        // Same pattern as the report pop but calls inBlack. Both share mHandler_report, so success
        // and failure look the same to the user.
        mInBalckPop = DialogHelper.initInBlackPop(PcenterActivity.this, loginid, new View.OnClickListener() {
            @Override public void onClick(View v) {
                UserHelper.instance().inBlack(mHandler_report, (String) v.getTag(R.id.tag_viewers_loginid));
            }
        });
    }

    /**
     * Dismisses the report pop, the blacklist pop and the chooser dialog together, whichever of
     * them was opened.
     */
    private void hideReportPop() {
        DialogHelper.dismissPop(mReportPop);
        DialogHelper.dismissPop(mInBalckPop);
        DialogHelper.dismiss(mReportDialog);
    }

    /**
     * The chooser stays open while a pop shown from it is up. Only cancel closes it directly; a
     * successful request closes it through hideReportPop.
     */
    private void openReport(final String loginid) {
        mReportDialog = DialogHelper.reportDialog(this, new OnClickListener() {
            @Override public void onClick(DialogPlus dialog, View view) {

                switch (view.getId()) {
                    case R.id.weiget_dialog_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.weiget_report_dialog_report:
                        showReportPop(loginid);
                        break;
                    case R.id.weiget_report_dialog_inblack:
                        showInBlackPop(loginid);
                        break;
                }
            }
        });
    }
}

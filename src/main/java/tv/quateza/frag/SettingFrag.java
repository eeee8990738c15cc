/*
 * Shows the settings screen: push and callme switches plus a logout row, usable only while a user
 * is logged in. Clicks from the bound views land in itemClick, which writes switch changes to both
 * the app context and the stored config, or starts logout with mHandler_logout receiving the
 * result codes. Each instance joins TrggerHelper.mSettingTrggers in onCreate and leaves it in
 * onDestroy. While it is listed, its refreshPage reapplies the login-dependent state through
 * setViewStatus.
 */
package tv.quateza.frag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tv.quateza.R;
import tv.quateza.activity.MainActivity;
import tv.quateza.data.model.ConfigModel;
import tv.quateza.helper.DbHelper;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.LoginHelper;
import tv.quateza.helper.TrggerHelper;
import tv.quateza.helper.UserHelper;

/**
 * 设置
 */
public class SettingFrag extends BaseFrag implements TrggerHelper.SettingTrgger {

    @Bind(R.id.fragment_setting_logout)
    View mLogout;
    @Bind(R.id.fragment_setting_push)
    View mPush;
    @Bind(R.id.fragment_setting_callme)
    View mCallme;
    @Bind(R.id.fragment_setting_switch_push)
    CheckBox mPushSwitch;
    @Bind(R.id.fragment_setting_switch_callme)
    CheckBox mCallmeSwitch;

    /**
     * The no-argument Handler attaches to the Looper of the thread that constructs the fragment,
     * so logout results are handled on that thread.
     */
    private Handler mHandler_logout = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // ACTION_START starts the logout request; the spinner stays up until
                // ACTION_COMPLETE, ACTION_ERROR or RETURNCODE_LOGIN_NOT arrives.
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                // Only ACTION_COMPLETE clears the local session; on ACTION_ERROR or
                // RETURNCODE_LOGIN_NOT the user stays logged in and the spinner is just hidden.
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    mAppContext.logout();
                    toast("退出成功");
                    break;
                case HttpHelper.RETURNCODE_LOGIN_NOT:
                case HttpHelper.ACTION_ERROR:
                    hidePopLoading();
                    break;
            }
        }
    };

    public static SettingFrag instance() {
        return new SettingFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.fragment_setting, container, false);
        // Views must be bound before setViewStatus runs, or its null guard returns without
        // touching the screen.
        ButterKnife.bind(this, fragmentView);
        setViewStatus();
        return fragmentView;
    }

    @OnClick({R.id.fragment_menu, R.id.fragment_setting_switch_push, R.id.fragment_setting_switch_callme, R.id.fragment_setting_logout})
    public void itemClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_menu://打开
                ((MainActivity) getActivity()).mMenuDrawer.openMenu();
                break;
            case R.id.fragment_setting_switch_push:
                // The CheckBox has already toggled when the click arrives, so isChecked gives the
                // new state; mPushSwitch is that same view, so setChecked leaves it unchanged.
                boolean push_checked = ((CheckBox) view).isChecked();
                mPushSwitch.setChecked(push_checked);
                mAppContext.setPush(push_checked);
                DbHelper.instance().config().updateConfigIsOpenPush(push_checked);
                break;
            case R.id.fragment_setting_switch_callme:
                boolean callme_checked = ((CheckBox) view).isChecked();
                mCallmeSwitch.setChecked(callme_checked);
                // Unlike push, the callme setting is saved together with the current login id.
                mAppContext.setCallme(callme_checked, mAppContext.getLoginid());
                DbHelper.instance().config().updateConfigIsOpenCallme(callme_checked);
                break;
            case R.id.fragment_setting_logout:
                UserHelper.instance().doLogout(mHandler_logout);
                break;
        }
    }

    private void setViewStatus() {
        // refreshPage can arrive before onCreateView binds the views, because registration happens
        // in onCreate, so unbound (null) fields make this call a no-op.
        if (mPush == null || mCallme == null || mLogout == null) {
            return;
        }
        if (LoginHelper.instance().isLogined()) {
            mLogout.setVisibility(View.VISIBLE);
            mPush.setBackgroundResource(R.drawable.setting_item_bg);
            mCallme.setBackgroundResource(R.drawable.setting_item_bg);
            mPushSwitch.setEnabled(true);
            mCallmeSwitch.setEnabled(true);
            // When logged in, the check marks come from the stored config and overwrite whatever
            // the boxes showed.
            ConfigModel model = DbHelper.instance().config().queryConfig();
            mPushSwitch.setChecked(model.isOpenPush());
            mCallmeSwitch.setChecked(model.isOpenCallme());
        } else {
            // When logged out, the rows are greyed and the switches disabled, but their checked
            // state is left as it was.
            mLogout.setVisibility(View.GONE);
            mPush.setBackgroundColor(getResources().getColor(R.color.pcenter_gray));
            mCallme.setBackgroundColor(getResources().getColor(R.color.pcenter_gray));
            mPushSwitch.setEnabled(false);
            mCallmeSwitch.setEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets other code reach this page through TrggerHelper.mSettingTrggers; the
        // matching removal is in onDestroy.
        TrggerHelper.mSettingTrggers.add(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        TrggerHelper.mSettingTrggers.remove(this);
    }

    @Override
    public void refreshPage() {
        setViewStatus();
    }
}

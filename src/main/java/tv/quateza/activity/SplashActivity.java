package tv.quateza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import tv.quateza.AppContext;
import tv.quateza.R;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.LoginHelper;
import tv.quateza.helper.UserHelper;
import tv.quateza.utils.AppUtils;

/**
 * Splash screen: shown at least about two seconds, then opens the main screen if logged in or the
 * login screen otherwise.
 */
public class SplashActivity extends Activity {
    private AppContext mAppContext;
    private long costTime;
    private long start;
    private boolean isHook;
    private boolean isTimeUp;
    private static final int sleepTime = 2000;

    /**
     * Result codes from UserHelper.hook: ACTION_START marks the start, every other listed code ends
     * the wait. costTime is measured from the ACTION_START message.
     */
    private Handler mHandler_hook = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpHelper.RETURNCODE_LOGIN_NOT:
                case HttpHelper.RETURNCODE_LOGIN_TIMEOUT:
                case HttpHelper.RETURNCODE_LOGIN_FORCED:
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.ACTION_COMPLETE:
                    // If no ACTION_START arrived first, start is still 0 and costTime becomes the
                    // whole epoch time, so doSleepTime navigates at once.
                    costTime = System.currentTimeMillis() - start;
                    LogUtils.i("costtime:" + costTime);
                    doSleepTime();
                    break;
                case HttpHelper.ACTION_START:
                    start = System.currentTimeMillis();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppContext = (AppContext) getApplication();
        ShareSDK.initSDK(this);
        ShareSDK.closeDebug();
        LogUtils.i(AppUtils.getDeviceModel());
        // A newer installed version code clears the cached login, so the user must sign in again
        // after an update.
        if (AppUtils.getVersionCode(this) > mAppContext.getCurrVersion()) {
            LoginHelper.instance().clearLoginedCache();
            mAppContext.setCurrVersion(AppUtils.getVersionCode(this));
        }

        View view = getLayoutInflater().inflate(R.layout.activity_splash,
                null);
        setContentView(view);
        // Logged-in users wait for the hook result before goMain may run. With no login there is
        // nothing to wait for, so isHook is set at once.
        if (LoginHelper.instance().isLogined()) {
            UserHelper.instance().hook(mHandler_hook, mAppContext.getLoginid());
        }else {
            isHook = true;
        }
        // Fixed 2000 ms timer. goMain does nothing here if the hook has not finished yet; the hook's
        // reply then navigates.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("postDelayed");
                isTimeUp = true;
                goMain();
            }
        }, sleepTime);
    }

    /**
     * Runs only after the hook has finished or was skipped. It can be called twice (timer and
     * doSleepTime), which starts two activities if both pass.
     */
    public void goMain() {
        if (isHook) {
            if (LoginHelper.instance().isLogined()) {
                MainActivity.startActivity(SplashActivity.this);
            }else {
                LoginActivity.startActivity(SplashActivity.this);
            }
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 最短显示2000
     */
    private void doSleepTime() {
        // If the hook took under 2000 ms and the timer is still pending, the timer does the
        // navigation. Otherwise it navigates now. For example, costTime 2500 gives -500, so goMain
        // runs immediately.
        isHook = true;
        if (sleepTime - costTime < 0 || isTimeUp) {
            goMain();
        }
    }
}

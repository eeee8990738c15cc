/*
 * Login screen offering SMS-code login by phone number and third-party authorization, both handed
 * to LoginHelper, with mHandler_loading showing and hiding a loading popup. onCreate registers the
 * screen as a login trigger and registers an SMS event handler; onDestroy removes both and stops
 * the countdown. An 11-character number enables get-code, and asking for a code locks the number
 * and starts a countdown on mHandler_timer, while SMS SDK callbacks reach mHandler_sms through eh.
 * When a registered trigger calls refreshPage, it opens MainActivity and finishes this screen.
 */
package tv.quateza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import java.util.HashMap;

import tv.quateza.R;
import tv.quateza.helper.LoginHelper;
import tv.quateza.helper.TrggerHelper;
import tv.quateza.utils.StringUtils;
import tv.quateza.utils.ViewsUtils;

public class LoginActivity extends BaseActivity implements TrggerHelper.LoginTrgger {

    @Bind(R.id.login_mobile_num)
    EditText mMobileNum;

    @Bind(R.id.login_mobile_code)
    EditText mSecurityCode;

    @Bind(R.id.login_mobile_getcode)
    TextView mBtnCode;

    @Bind(R.id.login_mobile_start)
    TextView mBtnStart;

    /**
     * 跳到登录页
     *
     * @param reference
     */
    public static void startActivity(Context reference) {
        Intent intent = new Intent(reference, LoginActivity.class);
        // NEW_TASK lets callers without an activity context start this screen, and
        // EXCLUDE_FROM_RECENTS keeps its task out of the recent apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        reference.startActivity(intent);
    }

    public LoginActivity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Adding the screen to the static trigger list is what lets refreshPage be called.
        // onDestroy removes it, without which the finished activity would stay referenced.
        TrggerHelper.mLoginTrggers.add(this);

        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET"); // 初始化SDK
        // eh forwards each SDK event to mHandler_sms, which handles it on the main thread where
        // the activity was created.
        SMSSDK.registerEventHandler(eh);

        // Both buttons start disabled, and only the watchers below enable them.
        mBtnCode.setEnabled(false);
        mBtnStart.setEnabled(false);

        mMobileNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 11 characters enables get-code; deleting one, down to 10, disables it
                // again.
                if (s.length() == 11) {
                    mBtnCode.setEnabled(true);
                } else {
                    mBtnCode.setEnabled(false);
                }
            }
        });

        mSecurityCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Start needs an 11-character number and a code of at least 4 characters.
                if (StringUtils.getEditText(mMobileNum).length() == 11 && s.length() > 3) {
                    mBtnStart.setEnabled(true);
                    // Focuses the code field and wires the keyboard send action to login; null
                    // takes that action off again.
                    onEditorActionConfirm(mSecurityCode);
                } else {
                    mBtnStart.setEnabled(false);
                    onEditorActionConfirm(null);
                }
            }
        });
    }

    private void onEditorActionConfirm(EditText input) {
        if (input != null) {
            input.requestFocus();
            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        doLogin();
                    }
                    // Returning false leaves the action to the default handling as well.
                    return false;
                }
            });
        } else {
            mSecurityCode.setOnEditorActionListener(null);
        }
    }

    /**
     * 执行登陆
     */
    private void doLogin() {
        if (TextUtils.isEmpty(StringUtils.getEditText(mMobileNum)) || TextUtils.isEmpty(StringUtils.getEditText(mSecurityCode))) {
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobilenum", StringUtils.getEditText(mMobileNum));
        params.put("code", StringUtils.getEditText(mSecurityCode));
        LoginHelper.instance().doLogin("mobile", params, null, mHandler_loading);

        // Start stays disabled after sending until the code field's watcher enables it again on
        // its next change.
        mBtnStart.setEnabled(false);
    }

    @OnClick({R.id.login_mobile_getcode, R.id.login_mobile_start, R.id.login_sina, R.id.login_wechat, R.id.login_qq, R.id.login_agreement})
    public void itemClick(View v) {
        switch (v.getId()) {
            case R.id.login_mobile_getcode:
                // The code is requested for the number with country code 86. The number is then
                // locked so it cannot change while the code is pending, and the first countdown
                // step runs 200 ms later.
                SMSSDK.getVerificationCode("86", StringUtils.getEditText(mMobileNum));
                mBtnCode.setEnabled(false);
                ViewsUtils.editableLock(mMobileNum, true);
                mHandler_timer.postDelayed(mRun_timer, 200);
                break;

            case R.id.login_mobile_start:
                doLogin();
                break;

            case R.id.login_sina:
                LoginHelper.instance().authorize(SinaWeibo.NAME, mHandler_loading);
                break;

            case R.id.login_wechat:
                LoginHelper.instance().authorize(Wechat.NAME, mHandler_loading);
                break;

            case R.id.login_qq:
                LoginHelper.instance().authorize(QZone.NAME, mHandler_loading);
                break;

            case R.id.login_agreement:
                AgreementActivity.startActivity(this, AgreementActivity.TYPE_AGREEMENT);
                break;
        }
    }

    EventHandler eh = new EventHandler() {

        // Packs event into arg1, result into arg2 and data into obj; mHandler_sms unpacks the same
        // slots.
        public void afterEvent(int event, int result, Object data) {

            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            mHandler_sms.sendMessage(msg);
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(eh);
        TrggerHelper.mLoginTrggers.remove(this);
        // Removing pending timer posts keeps mRun_timer from touching views after the screen is
        // gone.
        mHandler_timer.removeCallbacks(mRun_timer);
    }

    private Handler mHandler_loading = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0 shows the loading popup and 1 hides it; other codes are ignored.
            switch (msg.what) {
                case 0:
                    showPopLoading();
                    break;
                case 1:
                    hidePopLoading();
                    break;

            }
        }
    };

    @Override
    public void refreshPage() {
        MainActivity.startActivity(this);
        finish();
    }

    /**
     * Seconds left on the get-code countdown; mRun_timer decrements it before each display and
     * resets it to 60 at the end.
     */
    private int mCountdown = 60;// 初始化为60秒

    private Handler mHandler_timer = new Handler();

    private Runnable mRun_timer = new Runnable() {

        @Override
        public void run() {
            try {
                // Worked trace: the first run, 200 ms after the click, shows 59, then each second
                // shows one less. The step that reaches 0 resets the count to 60, restores the
                // button label, re-enables get-code and unlocks the number, so the wait lasts
                // about 59.2 seconds.
                mBtnCode.setText(Integer.toString(--mCountdown) + "s后重新获取");
                if (mCountdown > 0) {
                    mHandler_timer.postDelayed(this, 1000);
                } else {
                    mCountdown = 60;
                    mHandler_timer.removeCallbacks(this);
                    mBtnCode.setText("获取验证码");
                    mBtnCode.setEnabled(true);
                    ViewsUtils.editableLock(mMobileNum, false);
                }
            } catch (Exception e) {

            }

        }

    };

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // A first press only shows a toast and records the time; a second press within waitTime of
        // it finishes the screen.
        if ((currentTime - touchTime) >= waitTime) {
            toast("再按一次保证退出!");
            touchTime = currentTime;
        } else {
            finish();
        }
    }

    private Handler mHandler_sms = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;

            // On failure the SDK passes a Throwable as data; any other object type would throw a
            // ClassCastException here. A failure ends the countdown at once, so the number can be
            // changed and a code asked for again.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//验证码已经发送
                    toast("验证码已经发送");
                }
            } else {
                ((Throwable) data).printStackTrace();
                toast("验证码发送失败");
                mHandler_timer.removeCallbacks(mRun_timer);
                // Setting 1 makes this direct run decrement to 0 and take the reset branch at
                // once.
                mCountdown = 1;
                mRun_timer.run();
            }
        }
    };

}

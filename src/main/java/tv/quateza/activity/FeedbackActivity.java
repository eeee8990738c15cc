/*
 * Screen where a user types feedback text and an optional contact, submits them through
 * UserHelper, or uploads local logs through a native library. initActivity binds the views and
 * keeps the confirm button disabled until the text reaches 10 characters, with a 300-character cap
 * and a remaining-count label. Submission results come back as messages to mHandler_feedback. The
 * log upload runs on a worker thread, and its result code goes to mHandler_p31log on the main
 * thread. Leaving with more than 10 characters typed asks for confirmation first.
 */
package tv.quateza.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnevia.www.psview.PSJNILib;

import tv.quateza.Constant;
import tv.quateza.R;
import tv.quateza.helper.DialogHelper;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.UserHelper;
import tv.quateza.utils.AppUtils;
import tv.quateza.utils.StringUtils;

public class FeedbackActivity extends BaseActivity {

    @Bind(R.id.titlebar_title)
    TextView mTitle;

    @Bind(R.id.feedback_content)
    EditText mContent;

    @Bind(R.id.feedback_contact)
    EditText mContact;

    @Bind(R.id.feedback_confirm)
    Button mConfirm;

    @Bind(R.id.feedback_commit_p31log)
    Button mCommitLog;

    @Bind(R.id.feedback_limitsize)
    TextView mLimitSize;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    public FeedbackActivity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    private void initActivity() {
        setContentView(R.layout.activity_feedback);
        // Binding must follow setContentView, because the generated binder looks each view up in
        // the layout that was just set.
        ButterKnife.bind(this);

        mTitle.setText("吐槽呆毛");
        mConfirm.setEnabled(false);

        // The filter caps input at 300 characters, which keeps the remaining count shown by the
        // watcher from going negative.
        mContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 12 characters typed shows 288 remaining and enables confirm; 9
                // characters shows 291 and disables it.
                mLimitSize.setText("剩" + (300 - s.length()) + "字");
                if (s.length() >= 10) {
                    mConfirm.setEnabled(true);
                } else {
                    mConfirm.setEnabled(false);
                }
            }
        });
    }

    @OnClick({R.id.feedback_confirm, R.id.titlebar_close, R.id.feedback_commit_p31log})
    public void itemClick(View v) {
        // All three bound buttons share this method, so the view id picks the action.
        switch (v.getId()) {
            case R.id.titlebar_close:
                onBackPressed();
                break;

            case R.id.feedback_confirm:
                commitFeedback();
                break;

            case R.id.feedback_commit_p31log:
                commitP31Log();
                break;
        }
    }

    private void commitFeedback() {
        // The handler receives the request's lifecycle messages; confirm is disabled by the
        // ACTION_START message rather than here.
        UserHelper.instance().feedBack(mHandler_feedback, StringUtils.getEditText(mContent), StringUtils.getEditText(mContact));
    }

    private void commitP31Log() {
        // The popup shows before the thread starts, and mHandler_p31log hides it first thing,
        // whatever code comes back.
        showPopLoading("日志上传中..");
        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // The native upload call blocks, so it runs off the main thread. Its integer
                    // result travels as the message's what field, because views may only be
                    // touched on the main thread.
                    int res = PSJNILib.PSLogUploadStart("YOUR_PSLOG_APP_ID", AppUtils.getDeviceIMEI(), Constant.PATH_SDCARD, 1);
                    mHandler_p31log.sendEmptyMessage(res);
                }
            };
            thread.start();
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // More than 10 characters counts as text worth keeping, so a dialog asks before leaving.
        // Its confirm listener calls the superclass method directly so this check does not run
        // again.
        if (StringUtils.getEditText(mContent).length() > 10) {
            DialogInterface.OnClickListener dialogConfirm = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FeedbackActivity.super.onBackPressed();
                }
            };
            DialogHelper.dialog(this, "是否放弃吐槽呆毛？", dialogConfirm, null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A failure or an error code hides the popup and enables confirm again, so the user can
     * resubmit.
     */
    private Handler mHandler_feedback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // ACTION_START marks the request start: the popup shows and confirm is disabled
                // against double submission.
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    mConfirm.setEnabled(false);
                    break;
                // Success shows the toast and then closes the screen.
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    toast("吐槽成功");
                    FeedbackActivity.this.finish();
                    mConfirm.setEnabled(true);
                    break;
                case HttpHelper.RETURNCODE_LOGIN_NOT:
                case HttpHelper.RETURNCODE_LOGIN_TIMEOUT:
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_SERVER_ERROR:
                    hidePopLoading();
                    mConfirm.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * Maps the upload result code to a toast: 0 is success, -1 to -6 are failures, -2 and -3 share
     * one message, and any other code shows nothing. The native log cleanup runs afterwards in
     * every case.
     */
    private Handler mHandler_p31log = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hidePopLoading();
            switch (msg.what) {
                case -6:
                    toast("ID填写错误");
                    break;
                case -5:
                    toast("初始化curl失败");
                    break;
                case -4:
                    toast("压缩失败");
                    break;
                case -3:
                case -2:
                    toast("删除压缩文件夹失败");
                    break;
                case -1:
                    toast("上传失败");
                    break;
                case 0:
                    toast("上传成功");
                    break;
            }
            PSJNILib.PSLogUploadCleanlogs("YOUR_PSLOG_APP_ID", Constant.PATH_SDCARD);
        }
    };

}

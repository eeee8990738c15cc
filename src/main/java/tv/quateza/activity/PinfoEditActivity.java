/*
 * Edits either the nickname or the signature, chosen by whether the launch intent carries a
 * "nickname" or a "signature" extra. The text box is prefilled with that value and length-limited,
 * and confirm posts the text to the profile-edit URL. The response's return code is checked. On
 * success, mHandler_edit receives the submitted text, hands it back to the caller as the "content"
 * result and closes the screen.
 */
package tv.quateza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONObject;

import tv.quateza.R;
import tv.quateza.helper.HttpHelper;
import tv.quateza.net.RequestCallBackBase;
import tv.quateza.utils.StringUtils;

/**编辑个人信息（昵称或签名）*/
public class PinfoEditActivity extends BaseActivity {
    @Bind(R.id.titlebar_title)
    TextView mTitle; //标题
    @Bind(R.id.pinfo_edit_content)
    EditText mContent; //编辑内容

    /**
     * 访问的类型。1表示昵称，2表示签名
     */
    private int type;

    public PinfoEditActivity() {
        super(true);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initActivity must run first because initData writes into the bound views.
        initActivity();
        initData();
    }

    private void initActivity() {
        setContentView(R.layout.activity_pinfo_edit);
        ButterKnife.bind(this);
    }

    /**
     * If both extras are present, the signature block runs second and wins: its title, its text,
     * the 30-character limit and type 2. With neither extra, type stays 0.
     */
    private void initData() {
        try {
            String nickname = getIntent().getStringExtra("nickname");
            if (!TextUtils.isEmpty(nickname)) {
                mTitle.setText("昵称");
                mContent.setText(nickname);
                // Puts the cursor at the end of the prefilled text.
                mContent.setSelection(nickname.length());
                // LengthFilter caps input at 10 characters, and setFilters replaces any filters
                // set before.
                mContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
                type = 1;
            }
        } catch (Exception e) {
            LogUtils.e("global lumacast error");
        }
        try {
            String signature = getIntent().getStringExtra("signature");
            if (!TextUtils.isEmpty(signature)) {
                mTitle.setText("签名");
                mContent.setText(signature);
                mContent.setSelection(signature.length());
                mContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
                type = 2;
            }
        } catch (Exception e) {
            LogUtils.e("global lumacast error");
        }
    }

    /**
     * 统一的点击事件
     */
    @OnClick({ R.id.titlebar_close, R.id.pinfo_edit_confirm })
    public void itemClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_close:
                finish();
                break;

            case R.id.pinfo_edit_confirm:
                // Confirm sends whatever the field holds. The screen closes only after the edit
                // succeeds.
                doEdit(StringUtils.getEditText(mContent));
                break;
        }
    }

    private void setRes(String content) {
        // The launching screen receives the new text in the "content" extra along with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra("content", content));
        finish();
    }

    /**
     * 编辑信息
     */
    private void doEdit(final String content) {
        RequestParams params = new RequestParams();
        // With type 0, no body parameter is added and the POST goes out without one.
        if (type == 1) {
            params.addBodyParameter("loginname", content);
            LogUtils.e("loginname:" + content);
        } else if (type == 2) {
            params.addBodyParameter("signature", content);
            LogUtils.e("signature:" + content);
        }
        HttpUtils http = HttpHelper.instance();
        http.send(HttpRequest.HttpMethod.POST, HttpHelper.REQ_URL_POST_PINFO_EDIT, params,
            new RequestCallBackBase(mHandler_edit) {
                @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        // The complete message carrying content is sent only when checkReturnCode
                        // returns false for the parsed code. A body that isn't JSON or lacks
                        // returncode is caught here and sends nothing.
                        if (!checkReturnCode(object.getInt("returncode"))) {
                            sendCompleteMsg(content);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    private Handler mHandler_edit = new Handler() {
        @Override public void handleMessage(Message msg) {
            // ACTION_COMPLETE carries the edited string in msg.obj and closes the screen.
            // ACTION_ERROR just hides loading and keeps the screen open for another try.
            switch (msg.what) {
                case HttpHelper.ACTION_START: //开始
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_COMPLETE: //编辑成功
                    hidePopLoading();
                    setRes((String) msg.obj);
                    break;
                case HttpHelper.ACTION_ERROR:
                    hidePopLoading();
                    break;
            }
        }
    };
}

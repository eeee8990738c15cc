/*
 * Fills the rows from the profile passed in, then edits one field at a time. Nickname and
 * signature go to PinfoEditActivity under their request codes and come back in the "content"
 * extra. Gender is sent to the server from a dialog. A new avatar is taken by camera or album,
 * written to a file, and uploaded with a token that is fetched first. After each confirmed change
 * transferPcenterTrgger fires, and a new nickname or avatar is also written to the cached login.
 */
package tv.quateza.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import tv.quateza.R;
import tv.quateza.data.result.LoginRes;
import tv.quateza.data.result.PinfoRes;
import tv.quateza.helper.DialogHelper;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.ImageLoaderHelper;
import tv.quateza.helper.TrggerHelper;
import tv.quateza.helper.UserHelper;
import tv.quateza.utils.ImageUtils;

/**
 * 个人资料设置 (extra "obj", the profile): the avatar, the nickname and signature (edited in
 * PinfoEditActivity) and the gender.
 */
public class PinfoSettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that onActivityResult uses to tell which screen answered.
	 */
	private static final int REQUEST_NICKNAME = 1;
	private static final int REQUEST_SIGNATURE = 2;
	private static final int REQUEST_CAMERA = 3;
	private static final int REQUEST_ALBUM = 4;
	private ImageView mAvatar;
	private TextView mNickname;
	private TextView mSignature;
	private TextView mGender;
	/**
	 * The gender sent to the server, "1" for male and "0" for female. It is kept so
	 * mHandler_gender can show it once the change is confirmed.
	 */
	private String mGenderValue;
	/**
	 * File of the new avatar, held from the token request until the token arrives and the upload
	 * starts.
	 */
	private String mAvatarPath;

	public PinfoSettingActivity() {
		super(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinfo_setting);
		((TextView) findViewById(R.id.titlebar_title)).setText("个人资料");
		mAvatar = (ImageView) findViewById(R.id.pinfo_setting_avatar);
		mNickname = (TextView) findViewById(R.id.pinfo_setting_nickname);
		mSignature = (TextView) findViewById(R.id.pinfo_setting_signature);
		mGender = (TextView) findViewById(R.id.pinfo_setting_gender);
		// Without the extra, the rows keep their layout defaults.
		PinfoRes res = (PinfoRes) getIntent().getSerializableExtra("obj");
		if (res != null) {
			ImageLoaderHelper.displayAvatar(res.getAvatar(), mAvatar);
			mNickname.setText(res.getLoginname());
			mSignature.setText(res.getSignature());
			// A true gender is shown as male.
			mGender.setText(res.getGender() ? "男" : "女");
		}
		// One listener serves every tappable row; onClick tells them apart by view id.
		for (int id : new int[]{R.id.titlebar_close, R.id.pinfo_setting_avatar, R.id.pinfo_setting_nickname,
				R.id.pinfo_setting_signature, R.id.pinfo_setting_gender}) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_close:
				finish();
				break;
			case R.id.pinfo_setting_nickname:
				startActivityForResult(new Intent(this, PinfoEditActivity.class).putExtra("nickname", mNickname.getText().toString()), REQUEST_NICKNAME);
				break;
			case R.id.pinfo_setting_signature:
				// The editor takes only a non-empty text: an empty signature hands over the row's hint.
				String signature = TextUtils.isEmpty(mSignature.getText()) ? mSignature.getHint().toString() : mSignature.getText().toString();
				startActivityForResult(new Intent(this, PinfoEditActivity.class).putExtra("signature", signature), REQUEST_SIGNATURE);
				break;
			case R.id.pinfo_setting_gender:
				DialogHelper.genderDialog(this, new OnClickListener() {
					@Override
					public void onClick(DialogPlus dialog, View view) {
						if (view.getId() == R.id.weiget_gender_dialog_male || view.getId() == R.id.weiget_gender_dialog_female) {
							// The row text is not changed here; it changes only when
							// mHandler_gender gets the completed reply.
							mGenderValue = view.getId() == R.id.weiget_gender_dialog_male ? "1" : "0";
							UserHelper.instance().modifyPinfo(mHandler_gender, UserHelper.PINFO_TYPE_GENDER, mGenderValue);
						}
						dialog.dismiss();
					}
				});
				break;
			case R.id.pinfo_setting_avatar:
				DialogHelper.pictureDialog(this, new OnClickListener() {
					@Override
					public void onClick(DialogPlus dialog, View view) {
						if (view.getId() == R.id.weiget_picture_dialog_camera) {
							// Without an output file, the camera returns only a small bitmap in
							// the "data" extra, which onActivityResult reads.
							startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
						} else if (view.getId() == R.id.weiget_picture_dialog_album) {
							startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM);
						}
						dialog.dismiss();
					}
				});
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit or pick, or one that returns no intent, changes nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_NICKNAME || requestCode == REQUEST_SIGNATURE) {
			(requestCode == REQUEST_NICKNAME ? mNickname : mSignature).setText(data.getStringExtra("content"));
			TrggerHelper.instance().transferPcenterTrgger();
			if (requestCode == REQUEST_NICKNAME) {
				// Only a nickname goes into the cached login; a signature change just fires the
				// trigger.
				LoginRes login = LoginRes.loadCache();
				login.setLoginname(data.getStringExtra("content"));
				saveLogin(login);
			}
		} else {
			Bitmap picture = null;
			try {
				// A camera result carries the bitmap itself, while an album result carries a
				// content URI decoded here. Any failure, such as missing extras or an unreadable
				// URI, leaves picture null after the toast.
				picture = requestCode == REQUEST_CAMERA ? (Bitmap) data.getExtras().get("data")
						: BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			} catch (Exception e) {
				toast("获取本地照片出错");
			}
			if (picture != null) {
				// The upload needs a file path, so the bitmap is saved before the token is
				// requested; mAvatarPath is read when the token arrives.
				mAvatarPath = ImageUtils.saveBitmap(picture);
				UserHelper.instance().getAvatarUpToken(mHandler_uptoken);
			}
		}
	}

	/** The menu header shows the cached login, which keeps a new nickname or avatar. */
	private void saveLogin(LoginRes login) {
		LoginRes.saveCache(login);
		TrggerHelper.instance().transferMenuTrgger();
	}

	/**
	 * Only a completed request updates the row; start and error messages leave the old gender
	 * shown.
	 */
	private Handler mHandler_gender = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpHelper.ACTION_COMPLETE) {
				mGender.setText("1".equals(mGenderValue) ? "男" : "女");
				TrggerHelper.instance().transferPcenterTrgger();
			}
		}
	};

	/**
	 * Start shows the loading popup and error hides it. Completion passes the token in msg.obj on
	 * to the upload, whose callback hides the popup in turn.
	 */
	private Handler mHandler_uptoken = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HttpHelper.ACTION_START:
					showPopLoading();
					break;
				case HttpHelper.ACTION_ERROR:
					hidePopLoading();
					break;
				case HttpHelper.ACTION_COMPLETE:
					UserHelper.instance().doUpAvatar(mAvatarPath, (String) msg.obj, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							hidePopLoading();
							try {
								// Success is a returncode of 200 with the new avatar at
								// data.avatar. Any other code, a missing field or a null response
								// throws or falls through to the failure toast.
								if (response.getInt("returncode") == 200) {
									String avatar = response.getJSONObject("data").getString("avatar");
									ImageLoaderHelper.displayAvatar(avatar, mAvatar);
									TrggerHelper.instance().transferPcenterTrgger();
									saveLogin(LoginRes.loadCache().setAvatar(avatar));
									return;
								}
							} catch (Exception e) {
							}
							toast("头像上传失败");
						}
					});
					break;
			}
		}
	};
}

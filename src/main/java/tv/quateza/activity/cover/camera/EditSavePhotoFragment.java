/*
 * Shows a captured or picked cover picture, lets the user enter a live title and choose at most
 * one share target, then runs a chain of asynchronous steps to start a live session. prepareStart
 * saves the crop to a file and asks for an upload token. Each later step is driven by a Handler:
 * upload token, cover upload, open live, socket token, then share or go straight to the live
 * screen. The fields filepath and mOpenLiveRes carry results from one step to the next. The share
 * callbacks and the no-share path both end in openAnchor, which starts MediaActivity and finishes
 * this activity.
 */
package tv.quateza.activity.cover.camera;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.util.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.HashMap;

import me.iwf.photopicker.cropview.CropImageView;

import org.json.JSONObject;

import tv.quateza.R;
import tv.quateza.activity.MediaActivity;
import tv.quateza.data.entity.ShareEntity;
import tv.quateza.data.result.OpenLiveRes;
import tv.quateza.frag.BaseFrag;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.ShareSDKHelper;
import tv.quateza.helper.VideoHelper;
import tv.quateza.utils.ImageUtils;
import tv.quateza.utils.ScreenUtils;
import tv.quateza.utils.StringUtils;

public class EditSavePhotoFragment  extends BaseFrag implements View.OnClickListener ,PlatformActionListener{

    public static final String ROTATION_KEY = "rotation";
    public static final String BITMAP_KEY = "bitmap_byte_array";
    public static final String IMAGE_INFO = "image_info";
    public static final String COVER_TYPE = "cover_type";
    public static final String TAG = EditSavePhotoFragment.class.getSimpleName();

    /**
     * COVER_TYPE 0 selects the camera image view and its retake label, and any other value selects
     * the gallery view. Rotation is given in degrees and is used only when nonzero.
     */
    public static Fragment newInstance(byte[] bitmapByteArray
            , int rotation
            , @NonNull ImageParameters parameters
            ,int covertype){


        Fragment fragment = new EditSavePhotoFragment();

        Bundle args = new Bundle();
        args.putByteArray(BITMAP_KEY, bitmapByteArray);
        args.putInt(ROTATION_KEY, rotation);
        args.putParcelable(IMAGE_INFO, parameters);
        args.putInt(COVER_TYPE, covertype);
        fragment.setArguments(args);
        return fragment;
    }

    public EditSavePhotoFragment(){}

    private TextView mReSelect;
    private CheckBox c_qq;
    private CheckBox c_sina;
    private CheckBox c_wechat;
    private CheckBox c_wechat_friend;
    /**
     * Holds the four checkboxes in index order 0 to 3; switchShare uses the same order to map
     * mSelectedCbIndex to a share target.
     */
    private CheckBox[] mCbs;


    private EditText mLiveName;
    /**
     * -1 means no share target is selected, and switchShare then opens the live screen directly.
     */
    private int mSelectedCbIndex = -1;



     @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.squarecamera__fragment_edit_save_photo, container, false);
        mReSelect = (TextView) view.findViewById(R.id.prepare_reselect);
        mReSelect.setOnClickListener(this);
        c_qq = (CheckBox) view.findViewById(R.id.prepare_share_radiogroup_qq);
        c_sina = (CheckBox)view.findViewById(R.id.prepare_share_radiogroup_sina);
        c_wechat = (CheckBox)view.findViewById(R.id.prepare_share_radiogroup_wechat);
        c_wechat_friend = (CheckBox)view.findViewById(R.id.prepare_share_radiogroup_wechat_friend);
        // The array must be built before any checkbox click can reach switchSharePlatform, which
        // loops over it.
        mCbs = new CheckBox[]{c_qq,c_sina,c_wechat,c_wechat_friend};
        c_qq.setOnClickListener(this);
        c_sina.setOnClickListener(this);
        c_wechat.setOnClickListener(this);
        c_wechat_friend.setOnClickListener(this);
        // mStartBtn is kept so the failure paths of every later handler can enable it again.
        mStartBtn = view.findViewById(R.id.prepare_start);
        mLiveName = (EditText)view.findViewById(R.id.prepare_livename);
        onEditorActionConfirm(mLiveName);
        view.findViewById(R.id.prepare_start).setOnClickListener(this);
        view.findViewById(R.id.prepare_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.prepare_reselect:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.prepare_close:
                getActivity().finish();
                break;
            case R.id.prepare_share_radiogroup_qq:
            case R.id.prepare_share_radiogroup_sina:
            case R.id.prepare_share_radiogroup_wechat:
            case R.id.prepare_share_radiogroup_wechat_friend:
                switchSharePlatform(v);
                break;
            case R.id.prepare_start:
                prepareStart();
                break;
        }
    }


    private View mStartBtn;

    /**
     * 监听edittext回车事件
     * @param input
     */
    private void onEditorActionConfirm(EditText input){
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sending from the keyboard starts the same chain as the start button. Returning
                // false leaves the key event to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    prepareStart();
                }
                return false;
            }
        });
    }

    /**
     * Makes the checkboxes behave like radio buttons that can also be cleared. A CheckBox toggles
     * itself before its click listener runs, so isChecked already shows the new state. For
     * example, with c_qq checked, tapping c_sina unchecks c_qq and sets the index to 1; tapping
     * c_sina again leaves it unchecked and sets the index to -1.
     */
    private void switchSharePlatform(View v){
        CheckBox currCb = (CheckBox)v;
        if(mCbs!=null && mCbs.length>0) {
            for (int i = 0; i < mCbs.length; i++) {
                if (!mCbs[i].equals(currCb)) {
                    mCbs[i].setChecked(false);
                } else {
                    if (currCb.isChecked()) {
                        mSelectedCbIndex = i;
                    } else {
                        mSelectedCbIndex = -1;
                    }
                }
            }
        }
    }

    /**
     * Set by prepareStart and read later by the upload-token handler, so it must stay unchanged
     * while a start is in progress.
     */
    String filepath;



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        int rotation = getArguments().getInt(ROTATION_KEY);
        byte[] data = getArguments().getByteArray(BITMAP_KEY);
        ImageParameters imageParameters = getArguments().getParcelable(IMAGE_INFO);
        // Picks one of two labels: the first for cover type 0, the second for any other type.
        mReSelect.setText(getArguments().getInt(COVER_TYPE)==0?"重拍":"重选");


        // Without image parameters neither image view is filled, and prepareStart would then crop
        // an empty view.
        if (imageParameters != null) {
            ImageView photoImageView = (ImageView) view.findViewById(R.id.photo);
            ImageView photoImageView_gallery = (ImageView) view.findViewById(R.id.photo_gallery);
            imageParameters.mIsPortrait =
                    (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

            if(getArguments().getInt(COVER_TYPE)==0) {
                photoImageView.setVisibility(View.VISIBLE);
                photoImageView_gallery.setVisibility(View.GONE);
                rotatePicture(rotation, data, photoImageView);
            }else{
                photoImageView.setVisibility(View.GONE);
                photoImageView_gallery.setVisibility(View.VISIBLE);
                rotatePicture(rotation, data, photoImageView_gallery);
            }
        }
    }

    /**
     * Decodes the bytes and, only for a nonzero rotation, cuts a strip from the bottom whose
     * height is the width times ScreenUtils.getRatioWH, then rotates it. For example, a 1000x2000
     * bitmap with a ratio of 1.5 gives newheight 1500, so rows 500 to 1999 are kept. newheight
     * must not exceed the bitmap height, or the start row is negative and createBitmap throws.
     */
    private void rotatePicture(int rotation, byte[] data, ImageView photoImageView) {
        Bitmap bitmap = ImageUtility.decodeSampledBitmapFromByte(getActivity(), data);
        if (rotation != 0) {
            Bitmap oldBitmap = bitmap;

            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            //按屏幕宽高比裁剪
            int newheight = (int)(oldBitmap.getWidth()* ScreenUtils.getRatioWH(getActivity()));
            bitmap = Bitmap.createBitmap(oldBitmap, 0, oldBitmap.getHeight()-newheight, oldBitmap.getWidth(),newheight, matrix, false);

            // The source bitmap is recycled because createBitmap with a rotation matrix returns a
            // new bitmap, and only the new one is used from here on.
            oldBitmap.recycle();
        }

        //旋转后重新定义路径直接保存串流裁剪
        Glide.with(getActivity()).load(ImageUtility.savePicture(getActivity(), bitmap)).asBitmap().centerCrop().into(photoImageView);
    }

    /**
     * Casts the image views to CropImageView, so the layout must declare them with that type. If
     * saveBitmap gives an empty path, nothing is uploaded and no loading popup appears.
     */
    private void prepareStart(){
        View view = getView();
        if(view!=null){
            if(getArguments().getInt(COVER_TYPE)==0){
                CropImageView photoImageView = (CropImageView)view.findViewById(R.id.photo);
                filepath = ImageUtils.saveBitmap(photoImageView.getCroppedBitmap(0.3f));
            }else{
                CropImageView photoImageView = (CropImageView)view.findViewById(R.id.photo_gallery);
                filepath = ImageUtils.saveBitmap(photoImageView.getCroppedBitmap(0.3f));
            }

            if(!TextUtils.isEmpty(filepath)) {
                // Only an ACTION_COMPLETE reply from this request moves the chain on, to the cover
                // upload.
                VideoHelper.instance().getCoverUpToken(mHandler_uptoken, mStartBtn);
            }

        }
    }

    /**
     * Message codes: ACTION_START shows loading, ACTION_ERROR is a failure, ACTION_COMPLETE carries
     * the upload token in obj.
     */
    private Handler mHandler_uptoken = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpHelper.ACTION_START:
                    showPopLoading("进入直播中..");
                    break;
                case HttpHelper.ACTION_ERROR:
                    hidePopLoading();
                    mStartBtn.setEnabled(true);
                    toast("封面上传失败");
                    break;
                case HttpHelper.ACTION_COMPLETE:{
                    // The UpCompletionHandler callback reads filepath, so filepath must still hold
                    // the file saved by prepareStart.
                    String uptoken = (String)(msg.obj);
                    VideoHelper.instance().doUpCover(filepath, uptoken, new UpCompletionHandler() {
                        @Override
                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {

                            try {
                                LogUtils.e("s:"+(s==null?1:s)
                                        +",info:"+(responseInfo==null?1:responseInfo)
                                        +",jsonObject:"+(jsonObject==null?1:jsonObject.toString()));

                                // A missing or non-200 returncode, or a null JSON object, never
                                // opens the live session; both hide the loading popup and enable
                                // start again.
                                if (jsonObject.getInt("returncode") == 200) {
                                    String coverurl = jsonObject.getJSONObject("data").getString("snapshot");
                                    LogUtils.e(coverurl);
                                    // The cached live result is cleared before a new session is
                                    // opened, so stale data is not reused.
                                    OpenLiveRes.clearCache();
                                    VideoHelper.instance().doOpenLive(mHandler_open,
                                            StringUtils.getEditText(mLiveName),
                                            coverurl);
                                } else {
                                    toast("封面上传失败");
                                    hidePopLoading();
                                    mStartBtn.setEnabled(true);
                                }
                            } catch (Exception e) {
                                LogUtils.e("global quateza error");
                                toast("封面上传失败");
                                hidePopLoading();
                                mStartBtn.setEnabled(true);
                            }
                        }
                    });
                }
                break;
            }
        }
    };

    /**
     * Codes ACTION_ERROR and RETURNCODE_PARAMS_ERROR are failures that re-enable start;
     * ACTION_COMPLETE stores the result needed by the socket-token step and the share callbacks.
     */
    private Handler mHandler_open = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_PARAMS_ERROR:{
                    hidePopLoading();
                    toast("开播失败");
                    mStartBtn.setEnabled(true);
                    break;
                }
                case HttpHelper.ACTION_COMPLETE:{
                    mOpenLiveRes = (OpenLiveRes)msg.obj;
                    // The role string "host" requests a socket token for the broadcaster of the
                    // live session just opened.
                    VideoHelper.instance().getSocketToken(mHandler_socket_token,
                            mOpenLiveRes.getLiveid(),
                            mOpenLiveRes.getLoginid(),
                            "host");
                    break;
                }
            }
        }
    };

    private Handler mHandler_socket_token = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_PARAMS_ERROR:{
                    hidePopLoading();
                    toast("开播失败");
                    mStartBtn.setEnabled(true);
                    break;
                }
                case HttpHelper.ACTION_COMPLETE:{
                    // The button is enabled again and the popup hidden before sharing, because
                    // sharing may leave this screen.
                    mStartBtn.setEnabled(true);
                    hidePopLoading();
                    // The socket token is stored in the same result object that is later passed to
                    // MediaActivity, so the live screen gets the token along with the session
                    // data.
                    mOpenLiveRes.setSocket_token((String) msg.obj);
                    switchShare(mSelectedCbIndex,mOpenLiveRes);
                    break;
                }
            }
        }
    };

    /**
     * Indexes 0 to 3 match the checkbox order in mCbs. Each share call passes this fragment as the
     * listener, so onComplete, onError or onCancel ends the flow. Index -1, or any other value,
     * skips sharing.
     */
    private void switchShare(int index,OpenLiveRes openLiveRes){
        switch (index){
            case 0:
                ShareEntity qq = new ShareEntity();
                qq.setTitle(openLiveRes.getShareTitle());
                qq.setText(openLiveRes.getShareText());
                qq.setUrl(openLiveRes.getShareUrl());
                ShareSDKHelper.shareQQ(this,qq);
                break;
            case 1:
                    ShareEntity sina = new ShareEntity();
                    // This target receives only the text field, so the title, text and URL are
                    // joined into one string.
                    sina.setText(openLiveRes.getShareTitle()+","+openLiveRes.getShareText()+openLiveRes.getShareUrl());
                    ShareSDKHelper.shareSina(this,sina);
                break;
            case 2:
                ShareEntity wechat = new ShareEntity();
                wechat.setTitle(openLiveRes.getShareTitle());
                wechat.setText(openLiveRes.getShareText2());
                wechat.setUrl(openLiveRes.getShareUrl());
                ShareSDKHelper.shareWechatMoments(this,wechat);
                break;
            case 3:
                ShareEntity wechatF = new ShareEntity();
                // This target gets an empty title, and the text comes from getShareText2 instead
                // of getShareText.
                wechatF.setTitle("");
                wechatF.setText(openLiveRes.getShareText2());
                wechatF.setUrl(openLiveRes.getShareUrl());
                ShareSDKHelper.shareWechatFriends(this,wechatF);
                break;
            default:
                openAnchor(openLiveRes);
                break;
        }
    }

    OpenLiveRes mOpenLiveRes;

    /**
     * All three share outcomes show a different toast and then open the live screen the same way,
     * so the result of sharing never stops the broadcast.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        toast("分享成功");
        openAnchor(mOpenLiveRes);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        toast("分享失败");
        openAnchor(mOpenLiveRes);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        toast("分享取消");
        openAnchor(mOpenLiveRes);
    }

    private void openAnchor(OpenLiveRes res){
        // Uses the result passed in when it is not null; otherwise falls back to what
        // OpenLiveRes.parse returns. The activity is then finished, so closing the live screen
        // does not return to this screen.
        OpenLiveRes result = (res==null? OpenLiveRes.parse():res);
        MediaActivity.startActivity(getActivity(),result);
        getActivity().finish();
    }
}

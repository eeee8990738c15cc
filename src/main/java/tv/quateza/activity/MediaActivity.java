/*
 * Hosts a live media screen that either plays a stream or publishes one, depending on which result
 * object startActivity put in the "obj" extra. A main frame shows a player or an anchor fragment,
 * a second frame holds a media-control fragment, and a third frame holds an optional
 * picture-in-picture player. Fragment changes go through attachFragment and detachFragment, which
 * stage steps into one shared pending transaction; nothing happens until commitTransactions runs.
 * mCurrentFragmentTag records which main fragment is shown, and it is saved and restored across
 * recreation.
 */
package tv.quateza.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;

import tv.quateza.R;
import tv.quateza.activity.player.MediaControlFragment;
import tv.quateza.activity.player.PlayerFragment;
import tv.quateza.activity.recorder.AnchorFragment;
import tv.quateza.data.result.LiveInfoRes;
import tv.quateza.data.result.OpenLiveRes;
import tv.quateza.helper.SocketHelper;

public class MediaActivity extends BaseActivity {

    public static final int REQUEST_CODE_PAYMENT = 0;

    public static final String FRAGMENT_TAG_LIVE_PLAYER = "fragment_tag_live_player";

    public static final String FRAGMENT_TAG_LIVE_RECORD = "fragment_tag_live_record";
    private static final String FRAGMENT_TAG_PIP = "fragment_tag_pip";
    private static final String FRAGMENT_TAG_MC = "fragment_tag_mc";
    /**
     * Bundle key under which the current main fragment tag is saved, made unique by prefixing the
     * class name.
     */
    private static final String STATE_CURRENT_FRAGMENT = MediaActivity.class.getName() + ".CurrFragment";
    @Bind(R.id.media_frame_pip)
    FrameLayout mPipContainer;
    private FragmentManager mFragmentManager;
    /**
     * Pending transaction shared by attachFragment, detachFragment and commitTransactions; null
     * means no steps are staged.
     */
    private FragmentTransaction mFragmentTransaction;
    /**
     * Set from the launch extra, then switched between player and record tags by openFacetime and
     * closeFacetime.
     */
    private String mCurrentFragmentTag;
    private LiveInfoRes mLiveInfoRes;
    private OpenLiveRes mOpenLiveRes;

    /**
     * Both overloads use the same "obj" key; initData tells them apart by the extra's runtime
     * type.
     */
    public static void startActivity(Context context, LiveInfoRes obj) {
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra("obj", obj);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, OpenLiveRes obj) {
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra("obj", obj);
        context.startActivity(intent);
    }

    public MediaActivity() {
        super(true, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        ButterKnife.bind(this);

        initData();
        initActivity(savedInstanceState);
    }

    private void initData() {
        Intent intent = getIntent();
        Serializable obj = intent.getSerializableExtra("obj");
        // If the extra is neither type, both result fields and the tag stay null.
        if (obj instanceof LiveInfoRes) {
            mLiveInfoRes = (LiveInfoRes) obj;
            mCurrentFragmentTag = FRAGMENT_TAG_LIVE_PLAYER;
        } else if (obj instanceof OpenLiveRes) {
            mOpenLiveRes = (OpenLiveRes) obj;
            mCurrentFragmentTag = FRAGMENT_TAG_LIVE_RECORD;
        }
    }

    private void initActivity(final Bundle savedInstanceState) {
        hideStatusBar();


        mFragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager restores its fragments itself, so only the tag is
        // read back; adding them again would create duplicates.
        if (savedInstanceState != null) {
            mCurrentFragmentTag = savedInstanceState.getString(STATE_CURRENT_FRAGMENT);
        } else {
            // The main fragment and the control fragment are committed in two separate
            // transactions, main first.
            attachFragment(R.id.media_frame_view, getFragment(mCurrentFragmentTag), mCurrentFragmentTag);
            commitTransactions();
            attachFragment(R.id.media_frame_mc, getFragment(FRAGMENT_TAG_MC), FRAGMENT_TAG_MC);
            commitTransactions();
        }
    }


    /**
     * Swaps the main frame from the player to the anchor fragment and moves the played stream into
     * the picture-in-picture frame.
     */
    public void openFacetime(String pushurl, String avatarurl, String nickname) {
        if (mCurrentFragmentTag != null) {
            detachFragment(getFragment(mCurrentFragmentTag));

            mCurrentFragmentTag = FRAGMENT_TAG_LIVE_RECORD;

            // The detach staged above is not committed yet; openPip's commit applies it together
            // with adding the pip fragment.
            openPip(mLiveInfoRes.getAndr_pull_stream(), avatarurl, nickname);
        }

        // getFragmentRecord reuses an existing anchor fragment and only updates its push URL, so
        // attachFragment re-attaches it rather than adding a new one.
        attachFragment(R.id.media_frame_view, getFragmentRecord(pushurl), mCurrentFragmentTag);
        commitTransactions();
    }

    public void closeFacetime() {
        if (mCurrentFragmentTag != null) {
            detachFragment(getFragment(mCurrentFragmentTag));

            mCurrentFragmentTag = FRAGMENT_TAG_LIVE_PLAYER;

            // closePip commits the anchor's detach and the pip's detach in one transaction, after
            // which the player is re-attached.
            closePip();
        }

        attachFragment(R.id.media_frame_view, getFragment(mCurrentFragmentTag), mCurrentFragmentTag);
        commitTransactions();
    }

    public void openPip(String pullurl, String avatarurl, String nickname) {
        LogUtils.i(pullurl);

        attachFragment(R.id.media_frame_pip, getFragmentPip(pullurl, avatarurl, nickname), FRAGMENT_TAG_PIP);
        commitTransactions();
    }

    public void closePip() {
        detachFragment(getFragment(FRAGMENT_TAG_PIP));
        commitTransactions();
    }

    /**
     * Looks up by tag first, so a fragment the manager still holds, even detached, is reused; only
     * if none exists is one created. Tags with no case, such as the pip tag, yield null, which
     * attachFragment and detachFragment ignore.
     */
    private Fragment getFragment(String tag) {
        Fragment f = mFragmentManager.findFragmentByTag(tag);
        if (f == null) {
            switch (tag) {
                case FRAGMENT_TAG_LIVE_PLAYER:
                    f = PlayerFragment.instance(mLiveInfoRes.getAndr_pull_stream());
                    break;
                case FRAGMENT_TAG_LIVE_RECORD:
                    f = AnchorFragment.instance();
                    break;
                case FRAGMENT_TAG_MC:
                    f = MediaControlFragment.instance();
                    break;
            }
        }
        return f;
    }

    private Fragment getFragmentPip(String pullurl, String avatarurl, String nickname) {
        // Unlike getFragment, an existing pip fragment is kept and given new arguments instead of
        // being replaced.
        Fragment f = mFragmentManager.findFragmentByTag(FRAGMENT_TAG_PIP);
        if (f == null) {
            LogUtils.i("getFragmentPip==null");
            f = PlayerFragment.instance(pullurl, avatarurl, nickname);
        } else {
            LogUtils.i("getFragmentPip!=null");
            ((PlayerFragment) f).setArgs(pullurl, avatarurl, nickname);
        }
        return f;
    }

    private Fragment getFragmentRecord(String pushurl) {
        Fragment f = mFragmentManager.findFragmentByTag(FRAGMENT_TAG_LIVE_RECORD);
        if (f == null) {
            LogUtils.i("getFragmentRecord==null");
            f = AnchorFragment.instance(pushurl);
        } else {
            LogUtils.i("getFragmentRecord!=null");
            ((AnchorFragment) f).setArgs(pushurl);
        }
        return f;
    }

    public AnchorFragment getAnchorFragment() {
        return (AnchorFragment) getFragment(FRAGMENT_TAG_LIVE_RECORD);
    }

    public MediaControlFragment getMediaControlFragment() {
        LogUtils.i("getMediaControlFragment");
        return (MediaControlFragment) getFragment(FRAGMENT_TAG_MC);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CURRENT_FRAGMENT, mCurrentFragmentTag);
    }

    /**
     * Opens a transaction lazily on the first staged step, so consecutive attach and detach calls
     * share one transaction until it is committed.
     */
    protected FragmentTransaction ensureTransaction() {
        if (mFragmentTransaction == null) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        }
        return mFragmentTransaction;
    }

    /**
     * Three cases: a detached fragment is re-attached in place, one never added is added to the
     * given container under the tag, and one already added and attached is left alone.
     */
    protected void attachFragment(int layout, Fragment f, String tag) {
        if (f != null) {
            if (f.isDetached()) {
                ensureTransaction();
                mFragmentTransaction.attach(f);
            } else if (!f.isAdded()) {
                ensureTransaction();
                mFragmentTransaction.add(layout, f, tag);
            }
        }
    }

    /**
     * Already-detached fragments are skipped, so detaching twice stages nothing.
     */
    protected void detachFragment(Fragment f) {
        if (f != null && !f.isDetached()) {
            ensureTransaction();
            mFragmentTransaction.detach(f);
        }
    }

    /**
     * Clearing the field makes the next staged step start a new transaction; a transaction with no
     * steps is not committed and is kept for reuse.
     */
    protected void commitTransactions() {
        if (mFragmentTransaction != null && !mFragmentTransaction.isEmpty()) {
            mFragmentTransaction.commit();
            mFragmentTransaction = null;
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Exit needs two presses within waitTime: assuming a waitTime of 2000 ms, presses at 0 and
        // 1500 ms finish, while presses at 0 and 2500 ms each show the toast.
        if ((currentTime - touchTime) >= waitTime) {
            toast("再按一次保证退出!");
            touchTime = currentTime;
        } else {
            finishActivity();
        }
    }

    public LiveInfoRes getLiveInfoRes() {
        return mLiveInfoRes;
    }

    public OpenLiveRes getOpenLiveRes() {
        return mOpenLiveRes;
    }

    /**
     * Compares against the tag, so it turns true again after closeFacetime.
     */
    public boolean isPlayer() {
        return mCurrentFragmentTag.equals(FRAGMENT_TAG_LIVE_PLAYER);
    }

    /**
     * True only when the activity was launched with an OpenLiveRes and no LiveInfoRes.
     */
    public boolean isAnchor() {
        return mOpenLiveRes != null && mLiveInfoRes == null;
    }

    /**
     * Judges the pip by child views in its container, so it turns false once the pip fragment's
     * view is removed on detach.
     */
    public boolean isOpenPip() {
        return mPipContainer.getChildCount() > 0;
    }

    /**
     * Finishing is delegated to the media-control fragment.
     */
    private void finishActivity() {
        ((MediaControlFragment) getFragment(FRAGMENT_TAG_MC)).finishMedia();
    }

    /**
     * Starts an activity from this app's package, named by the package plus a fixed suffix, and
     * passes the charge string; the result returns to onActivityResult under REQUEST_CODE_PAYMENT.
     */
    public void initPayment(String charge) {
        Intent intent = new Intent();
        String packageName = getPackageName();
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
                LogUtils.i(result + "--" + errorMsg + "--" + extraMsg);

                // Any result other than "success" clears the flag.
                if (result.equals("success")) {
                    SocketHelper.instance().doSendRed = true;
                } else {
                    SocketHelper.instance().doSendRed = false;
                }

                // Reconnects after every OK result, whether payment succeeded or not; other result
                // codes skip this.
                getMediaControlFragment().viewerDoConnect();
            }
        }
    }
}

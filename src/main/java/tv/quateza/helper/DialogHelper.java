/*
 * Builds and immediately shows the app's modal UI: AlertDialog confirmations, bottom-anchored
 * DialogPlus sheets, and many PopupWindow panels placed at the centre or right of the screen. Each
 * method that builds a window shows it before returning it, so callers get a live handle to keep
 * for later closing through dismiss or dismissPop, both of which ignore null. Clicks mostly go
 * back to a caller-supplied listener, with the data it needs passed through view tags: login ids
 * under tag_viewers_loginid, the popup itself on confirm buttons, and input fields on payment
 * buttons. initViewersPop hands its check-box state to switchAtten and switchInBlack, which read
 * strings from the AppContext singleton.
 */
package tv.quateza.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import tv.quateza.AppContext;
import tv.quateza.R;
import tv.quateza.data.result.PinfoRes;
import tv.quateza.utils.ViewsUtils;

/**
 * Holds only static builders and no fields, so every window it creates is owned by the caller that
 * receives it.
 */
public class DialogHelper {

    /**
     * 普通dialog，带取消&确认
     */
    public static void dialog(Context context, String msg, DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener onCancel) {
        // AlertDialog needs a context that can host a window, normally an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        // A null confirm listener is replaced with one that just dismisses, so the button always
        // has a handler.
        if (onConfirm == null) {
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            builder.setPositiveButton("确认", onConfirm);
        }
        // The cancel button follows the same null rule as the confirm button.
        if (onCancel == null) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            builder.setNegativeButton("取消", onCancel);
        }
        // No cancelable flag is set here, so the builder default applies and back or an outside
        // tap can close the dialog without either listener firing.
        builder.create().show();
    }

    /**
     * 普通dialog，带确认
     *
     * @param isCancelable 是否可以点关闭
     */
    public static void dialog(Context context, String msg, boolean isCancelable, DialogInterface.OnClickListener onConfirm) {
        // Same confirm-button rule as above, but with no negative button, so confirm is the only
        // button shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        if (onConfirm == null) {
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            builder.setPositiveButton("确认", onConfirm);
        }
        // With isCancelable false, back and outside taps are ignored and the confirm button is the
        // only way out.
        builder.setCancelable(isCancelable);
        builder.create().show();
    }

    /**
     * Same as the one-button overload but with a caller-chosen label; a null or empty btn, per
     * TextUtils.isEmpty, falls back to the default label, e.g. btn "" shows the default while btn
     * "OK" shows OK.
     */
    public static void dialog(Context context, String msg, String btn, boolean isCancelable, DialogInterface.OnClickListener onConfirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        if (onConfirm == null) {
            builder.setPositiveButton(TextUtils.isEmpty(btn) ? "确认" : btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            builder.setPositiveButton(TextUtils.isEmpty(btn) ? "确认" : btn, onConfirm);
        }
        builder.setCancelable(isCancelable);
        builder.create().show();
    }

    /**
     * 更换头像dialog
     */
    public static DialogPlus pictureDialog(Context context, OnClickListener listener) {
        // Bottom sheet built from the picture layout; the listener receives clicks on the sheet's
        // views, and the returned dialog is already showing so the caller can close it with
        // dismiss after handling a choice.
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.weiget_picture_dialog))
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(listener)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 设置性别dialog
     */
    public static DialogPlus genderDialog(Context context, OnClickListener listener) {
        // Same bottom-sheet pattern as pictureDialog, differing only in the content layout.
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.weiget_gender_dialog))
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(listener)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 举报dialog
     */
    public static DialogPlus reportDialog(Context context, OnClickListener listener) {
        // Same bottom-sheet pattern again, with the report layout.
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.weiget_report_dialog))
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(listener)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 隐藏提示框
     */
    public static void dismiss(DialogPlus dialog) {
        // Accepts null so callers can pass a field that was never assigned.
        if (dialog != null)
            dialog.dismiss();
    }


    /**
     * 显示观众信息PopUpWindow框
     */
    public static PopupWindow initViewersPop(Context context, boolean isAnchor, View.OnClickListener listener, final PinfoRes info) {
        View view = View.inflate(context, R.layout.pop_viewers_info, null);
        // All profile fields and both check boxes are bound only when info is non-null; so are the
        // anchor's report and blacklist tags below.
        if (info != null) {
            ImageLoaderHelper.displayAvatar(info.getAvatar(), ((ImageView) view.findViewById(R.id.pop_viewers_info_avatar)));
            ((TextView) view.findViewById(R.id.pop_viewers_info_nickname)).setText(info.getLoginname());
            ((TextView) view.findViewById(R.id.pop_viewers_info_signature)).setText(info.getSignature());
            ((TextView) view.findViewById(R.id.pop_viewers_info_funscount)).setText(context.getString(R.string.pop_viewers_info_funscount, info.getNum_follower()));
            ((TextView) view.findViewById(R.id.pop_viewers_info_livecount)).setText(context.getString(R.string.pop_viewers_info_livecount, info.getNum_playback()));
            // The follow box carries the viewer's login id and current follow flag as tags, so the
            // shared listener can act without holding a reference to info.
            final CheckBox cb = ((CheckBox) view.findViewById(R.id.pop_viewers_info_isatten));
            cb.setTag(R.id.tag_viewers_loginid, info.getLoginid());
            cb.setTag(R.id.tag_viewers_isatten, info.isFollow());
            cb.setOnClickListener(listener);
            // The blacklist box is tagged only with the login id; its current state lives in its
            // selected flag, set by switchInBlack.
            final CheckBox cb_inblack = ((CheckBox) view.findViewById(R.id.pop_viewers_info_inblack));
            cb_inblack.setTag(R.id.tag_viewers_loginid, info.getLoginid());
            cb_inblack.setOnClickListener(listener);
            // getLoginid() must be non-null here, since equals is called on it; a match with the
            // logged-in id means the popup shows the current user, which switchAtten turns into a
            // disabled box and switchInBlack hides.
            DialogHelper.switchAtten(info.getLoginid().equals(AppContext.instance().getLoginid()), info.isFollow(), cb);
            switchInBlack(info.getLoginid().equals(AppContext.instance().getLoginid()), info.isInblack(), cb_inblack);
        }
        // The true argument already makes the window focusable; setFocusable below repeats that.
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(R.style.anim_bottom_in_out);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // A non-null background is what lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        pop.showAtLocation(new View(context), Gravity.CENTER, 0, 0);

        // The close view is routed to the caller's listener too, so that listener must dismiss the
        // returned popup itself; nothing here closes it.
        view.findViewById(R.id.pop_viewers_info_close).setOnClickListener(listener);
        // Only anchors see the report button. For them the blacklist box's listener and login id
        // tag are set again; for everyone else the box keeps those set above.
        if (!isAnchor) {
            view.findViewById(R.id.pop_viewers_info_report).setVisibility(View.GONE);
        } else if (info != null) {
            // When info is null, an anchor still sees the report button, but it gets no tag or
            // listener.
            view.findViewById(R.id.pop_viewers_info_report).setTag(R.id.tag_viewers_loginid, info.getLoginid());
            view.findViewById(R.id.pop_viewers_info_report).setOnClickListener(listener);
            view.findViewById(R.id.pop_viewers_info_inblack).setTag(R.id.tag_viewers_loginid, info.getLoginid());
            view.findViewById(R.id.pop_viewers_info_inblack).setOnClickListener(listener);
        }
        return pop;
    }

    public static void switchAtten(boolean isself, boolean isfollow, CheckBox cb) {
        final Context context = AppContext.instance();
        // Enabling first lets a box that an earlier self call disabled become usable again when
        // reused for another user.
        cb.setEnabled(true);
        // Selected state mirrors isfollow, and the text picks the checked or unchecked string to
        // match.
        if (isfollow) {
            cb.setSelected(isfollow);
            cb.setText(context.getString(R.string.pop_viewers_info_atten_checked));
        } else {
            cb.setSelected(isfollow);
            cb.setText(context.getString(R.string.pop_viewers_info_atten_unchecked));
        }
        // The self check runs last so it overrides the text and disables the box; e.g. isself true
        // and isfollow true ends disabled and selected, showing the "me" text.
        if (isself) {
            cb.setEnabled(false);
            cb.setText(context.getString(R.string.pop_viewers_info_atten_me));
        }
    }

    /**
     * Mirrors switchAtten, but a self match hides the box rather than disabling it.
     */
    public static void switchInBlack(boolean isself, boolean isInBlack, CheckBox cb) {
        final Context context = AppContext.instance();
        cb.setEnabled(true);
        if (isInBlack) {
            cb.setSelected(isInBlack);
            cb.setText(context.getString(R.string.pop_viewers_info_atten_inblacked));
        } else {
            cb.setSelected(isInBlack);
            cb.setText(context.getString(R.string.pop_viewers_info_atten_inblack));
        }
        // Visibility is only ever set to GONE here, never back to VISIBLE, so a box hidden by this
        // call stays hidden across later calls.
        if (isself) {
            cb.setVisibility(View.GONE);
        }
    }

    /**
     * 显示举报确认PopUpWindow框
     */
    public static PopupWindow initReportPop(Context context, String loginid, View.OnClickListener listener) {
        // Uses the two-button pop_report layout with its built-in message text.
        View view = View.inflate(context, R.layout.pop_report, null);

        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        pop.showAtLocation(new View(context), Gravity.CENTER, 0, 0);

        // Confirm carries the target login id for the caller's listener; cancel closes the popup
        // locally, so that listener only ever sees the confirm click.
        view.findViewById(R.id.pop_report_confirm).setTag(R.id.tag_viewers_loginid, loginid);
        view.findViewById(R.id.pop_report_confirm).setOnClickListener(listener);
        view.findViewById(R.id.pop_report_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop(pop);
            }
        });

        return pop;
    }

    /**
     * 显示拉黑确认PopUpWindow框
     */
    public static PopupWindow initInBlackPop(Context context, String loginid, View.OnClickListener listener) {
        // Same layout and wiring as initReportPop, with the message and confirm label overwritten
        // for the blacklist case.
        View view = View.inflate(context, R.layout.pop_report, null);

        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        pop.showAtLocation(new View(context), Gravity.CENTER, 0, 0);
        ((TextView) view.findViewById(R.id.pop_text)).setText("将此坏人拉入黑名单!→_→");

        view.findViewById(R.id.pop_report_confirm).setTag(R.id.tag_viewers_loginid, loginid);
        view.findViewById(R.id.pop_report_confirm).setOnClickListener(listener);
        ((TextView) view.findViewById(R.id.pop_report_confirm)).setText("确认拉黑");
        view.findViewById(R.id.pop_report_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop(pop);
            }
        });

        return pop;
    }

    /**
     * 显示双按钮提示框
     */
    public static PopupWindow initCommPop(Context context, String text, String confirm, String cancel, View.OnClickListener listener) {
        // Generic two-button version of the same layout, with message and both labels taken from
        // the arguments.
        View view = View.inflate(context, R.layout.pop_report, null);
        ((TextView) view.findViewById(R.id.pop_text)).setText(text);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        pop.showAtLocation(new View(context), Gravity.CENTER, 0, 0);

        Button btn_confirm = (Button) view.findViewById(R.id.pop_report_confirm);
        btn_confirm.setText(confirm);
        // The popup itself is the confirm button's tag, so the listener can fetch it with getTag()
        // and dismiss it after acting.
        btn_confirm.setTag(pop);
        btn_confirm.setOnClickListener(listener);
        Button btn_cancel = (Button) view.findViewById(R.id.pop_report_cancel);
        btn_cancel.setText(cancel);
        // Cancel only dismisses; the caller is not told about it.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop(pop);
            }
        });
        return pop;
    }

    /**
     * 显示提现每天限额PopUpWindow
     */
    public static PopupWindow initWithdrawPop(Context context) {
        // Resolves to the single-button initCommPop because the fourth argument is a boolean:
        // isDismiss is false and the listener null, so the confirm button just closes the popup.
        return initCommPop(context,
                "已超过每天提现金额上限200元",
                "知道了",
                false, null);
    }

    /**
     * 显示帐号在其他设备登录PopUpWindow框
     */
    public static PopupWindow initForcedPop(Context context) {
        // Same single-button setup as initWithdrawPop, with a different message.
        return initCommPop(context,
                "你的帐号在另一台设备登录了!→_→",
                "知道了",
                false, null);
    }

    /**
     * 显示召唤开播PopUpWindow框
     */
    public static PopupWindow initPokePop(Context context) {
        // Same single-button setup as initWithdrawPop, with a different message.
        return initCommPop(context,
                "收到您的召唤啦，我这就去开个直播，记得来看呦～！",
                "知道了",
                false, null);
    }


    /**
     * 显示单按钮公告框
     */
    public static PopupWindow initCommPop(Context context, String text, String confirm, boolean isDismiss, View.OnClickListener listener) {
        // Uses the single-button pop_report_single layout rather than the two-button one.
        View view = View.inflate(context, R.layout.pop_report_single, null);
        ((TextView) view.findViewById(R.id.pop_text)).setText(text);

        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // When isDismiss is false, outside touch and the background drawable stay at their
        // defaults, leaving the confirm button as the intended way to close the popup.
        if (isDismiss) {
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.update();
        }
        pop.showAtLocation(new View(context), Gravity.CENTER, 0, 0);

        Button btn_confirm = (Button) view.findViewById(R.id.pop_report_confirm);
        btn_confirm.setText(confirm);
        // The popup is tagged on the button so a supplied listener can retrieve and dismiss it.
        btn_confirm.setTag(pop);
        // A null listener gets one that just dismisses; a supplied listener replaces it and must
        // dismiss the popup itself.
        if (listener == null) {
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });
        } else {
            btn_confirm.setOnClickListener(listener);
        }
        return pop;
    }

    /**
     * 显示登陆选择PopUpWindow框
     */
    public static PopupWindow initLoginPop(Context context) {
        // Only the close view is wired here; any other controls in the login layout get no
        // listener from this method.
        View view = View.inflate(context, R.layout.pop_login, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        pop.showAtLocation(new View(context), Gravity.CENTER, 0, 0);

        view.findViewById(R.id.pop_login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop(pop);
            }
        });
        return pop;
    }

    /**
     * 显示手机登陆PopUpWindow框
     */
    public static PopupWindow initLoginMobilePop(Context context) {
        // No listeners are attached at all, so the caller must wire the layout's views through the
        // returned window's content view and close it itself.
        View view = View.inflate(context, R.layout.pop_login_mobile, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        pop.showAtLocation(new View(context), Gravity.CENTER, 0, 0);
        return pop;
    }

    /**
     * 显示loading提示框
     */
    public static PopupWindow initLoadingPop(Context context, String tip) {
        View view = View.inflate(context, R.layout.pop_loading, null);
        // A null or empty tip keeps whatever text the layout already defines.
        if (!TextUtils.isEmpty(tip)) {
            TextView tv_tip = (TextView) view.findViewById(R.id.pop_loading_tip);
            tv_tip.setText(tip);
        }
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setFocusable(true);
        // Outside taps cannot close the loading popup, so it stays up until the caller dismisses
        // it.
        pop.setOutsideTouchable(false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        pop.showAtLocation(new View(context), Gravity.CENTER, 0, 0);
        return pop;
    }

    /**
     * 显示版本更新提示框
     */
    public static PopupWindow initUpdatePop(Context context) {
        View view = View.inflate(context, R.layout.pop_update, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        pop.showAtLocation(new View(context), Gravity.CENTER, 0, 0);
        // Only the cancel view is wired, and it just closes the popup.
        view.findViewById(R.id.pop_update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop(pop);
            }
        });
        return pop;
    }

    public static void dismissPop(PopupWindow pop) {
        // Accepts null, like dismiss for DialogPlus.
        if (pop != null)
            pop.dismiss();
    }


    /**
     * 显示连麦请求PopUpWindow框，带拒绝&同意
     */
    public static PopupWindow initFacetimePop(Context context, String avatarurl, String nickname, View.OnClickListener listener_refuse, View.OnClickListener listener_agree) {
        View view = View.inflate(context, R.layout.pop_anchor_facetime, null);
        CircleImageView avatar = ((CircleImageView) view.findViewById(R.id.pop_anchor_facetime_avatar));
        // The avatar goes through ImageLoaderHelper, as in initViewersPop.
        ImageLoaderHelper.displayAvatar(avatarurl, avatar);
        ((TextView) view.findViewById(R.id.pop_anchor_facetime_nickname)).setText("@" + nickname);

        // Unlike most popups here, no outside-touch flag or background is configured, so closing
        // is left to the button listeners.
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.showAtLocation(new View(context), Gravity.CENTER, 0, 0);

        // The local btn_confirm holds the refuse button and btn_cancel the agree button; each gets
        // its matching listener plus the popup as a tag so that listener can dismiss it.
        Button btn_confirm = (Button) view.findViewById(R.id.pop_anchor_facetime_refuse);
        btn_confirm.setTag(pop);
        btn_confirm.setOnClickListener(listener_refuse);
        Button btn_cancel = (Button) view.findViewById(R.id.pop_anchor_facetime_agree);
        btn_cancel.setTag(pop);
        btn_cancel.setOnClickListener(listener_agree);
        return pop;
    }

    public static PopupWindow initPlayerMorePop(Context context, View.OnClickListener listener) {
        View view = View.inflate(context, R.layout.pop_player_more, null);

        // All six menu views share the one listener, which must tell them apart by view id.
        ButterKnife.findById(view, R.id.pop_player_more_share_qq).setOnClickListener(listener);
        ButterKnife.findById(view, R.id.pop_player_more_share_sina).setOnClickListener(listener);
        ButterKnife.findById(view, R.id.pop_player_more_share_wechat).setOnClickListener(listener);
        ButterKnife.findById(view, R.id.pop_player_more_share_wechat_friend).setOnClickListener(listener);
        ButterKnife.findById(view, R.id.pop_player_more_menu_report).setOnClickListener(listener);
        ButterKnife.findById(view, R.id.pop_player_more_menu_hide).setOnClickListener(listener);

        // Full height, right gravity and the right-side slide animation make this a side panel
        // rather than a centred box.
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setAnimationStyle(R.style.anim_right_in_out);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        pop.showAtLocation(new View(context), Gravity.RIGHT, 0, 0);
        return pop;
    }

    public static PopupWindow initRewardPop(Context context, View.OnClickListener listener) {
        View view = View.inflate(context, R.layout.pop_player_reward, null);

        EditText amount = ButterKnife.findById(view, R.id.pop_reward_amount);
        // ViewsUtils.setPricePoint is applied to the amount field before that field is handed out
        // as a tag.
        ViewsUtils.setPricePoint(amount);

        View alipay = ButterKnife.findById(view, R.id.pop_reward_alipay);
        // Each payment button carries the amount field and greetings view as tags, so the shared
        // listener reads the current input at click time; e.g.
        // v.getTag(R.id.tag_pop_reward_amount) yields this EditText.
        alipay.setTag(R.id.tag_pop_reward_amount, amount);
        alipay.setTag(R.id.tag_pop_reward_greetings, ButterKnife.findById(view, R.id.pop_reward_greetings));
        alipay.setOnClickListener(listener);

        View wechatpay = ButterKnife.findById(view, R.id.pop_reward_wechatpay);
        wechatpay.setTag(R.id.tag_pop_reward_amount, amount);
        wechatpay.setTag(R.id.tag_pop_reward_greetings, ButterKnife.findById(view, R.id.pop_reward_greetings));
        wechatpay.setOnClickListener(listener);

        // Full height like the player menu, but centred and using the bottom slide animation.
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setAnimationStyle(R.style.anim_bottom_in_out);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        pop.showAtLocation(new View(context), Gravity.CENTER, 0, 0);
        return pop;
    }
}

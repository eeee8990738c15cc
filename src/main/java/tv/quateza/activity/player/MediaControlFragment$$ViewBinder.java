/*
 * Connects MediaControlFragment's layout views to the fragment's fields and sends their clicks to
 * one handler. bind looks up each view by resource id inside source. Where the field is not a
 * plain View, it casts the view to the field's type. It stores each result on target, and for
 * fourteen of the views it attaches a debouncing listener that forwards the click to
 * target.onItemClick. unbind later sets back to null every one of the 53 fields that bind stored.
 * bind must run once the layout exists and before any field is read; unbind runs when the views go
 * away.
 */
package tv.quateza.activity.player;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.quateza.R;

/**
 * The binder reads and writes the fragment's fields and calls onItemClick directly, so those
 * members must be visible to this class from within the same package. If one is made private, this
 * class no longer compiles.
 */
public class MediaControlFragment$$ViewBinder<T extends tv.quateza.activity.player.MediaControlFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * target is declared final because each anonymous listener below captures it. source is the
   * object the finder searches for every id, so all ids here must lie in the view tree that source
   * gives access to.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The one local is reused for every lookup. A listener must be attached before the next lookup
    // overwrites it, which is why each setOnClickListener call directly follows its own
    // findRequiredView.
    View view;
    // The quoted description is used only in the error message. If the id is absent,
    // findRequiredView throws IllegalStateException naming this field, so bind stops at the first
    // missing view, and any fields after it stay unset.
    view = finder.findRequiredView(source, R.id.fragment_mc_root, "field 'mRoot'");
    // castView returns the view as the declared type of mRoot, which it infers from the
    // assignment. If the layout holds a view of another class, castView throws
    // IllegalStateException with the same description instead of failing later at use.
    target.mRoot = finder.castView(view, R.id.fragment_mc_root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.fragment_mc_info_type, "field 'mInfoType'");
    target.mInfoType = finder.castView(view, R.id.fragment_mc_info_type, "field 'mInfoType'");
    view = finder.findRequiredView(source, R.id.fragment_mc_info_timer, "field 'mInfoTimer'");
    target.mInfoTimer = finder.castView(view, R.id.fragment_mc_info_timer, "field 'mInfoTimer'");
    // The description names both the field and the method because this single view is stored and
    // also made clickable. A failed lookup therefore reports both bindings at once.
    view = finder.findRequiredView(source, R.id.fragment_mc_info_viewers, "field 'mInfoViewers' and method 'onItemClick'");
    target.mInfoViewers = finder.castView(view, R.id.fragment_mc_info_viewers, "field 'mInfoViewers'");
    // DebouncingOnClickListener keeps one static enabled flag shared by all fourteen listeners
    // here. A click runs doClick only while the flag is set; the listener clears it and posts a
    // task that sets it again. So after one tap on any of these buttons, further taps that arrive
    // before that posted task runs are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // p0 is the view that was clicked, the same object just stored in mInfoViewers. All fourteen
      // listeners call the same onItemClick, so that method can only tell its sources apart
      // through this argument. For example, tapping the follow view calls onItemClick with p0
      // equal to target.mPlayerFollow.
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_mc_viewers_board, "field 'mViewersBoard'");
    target.mViewersBoard = finder.castView(view, R.id.fragment_mc_viewers_board, "field 'mViewersBoard'");
    view = finder.findRequiredView(source, R.id.fragment_mc_viewers_recycler, "field 'mViewersRecycler'");
    target.mViewersRecycler = finder.castView(view, R.id.fragment_mc_viewers_recycler, "field 'mViewersRecycler'");
    view = finder.findRequiredView(source, R.id.fragment_mc_total_view_board, "field 'mTotalViewBoard'");
    // There is no castView here, because the field is a plain View and the found view is assigned
    // as is. If this field's type is narrowed to a subclass, a castView call is needed. The same
    // holds for the other direct assignments below.
    target.mTotalViewBoard = view;
    view = finder.findRequiredView(source, R.id.fragment_mc_liveover, "field 'mLiveOverBoard'");
    target.mLiveOverBoard = view;
    view = finder.findRequiredView(source, R.id.fragment_mc_redview_container, "field 'mRedViewContainer'");
    target.mRedViewContainer = finder.castView(view, R.id.fragment_mc_redview_container, "field 'mRedViewContainer'");
    // Both facetime views and the follow view use the same pattern as the viewers count: they are
    // cast and stored, then wired to onItemClick, so each is both readable by the fragment and
    // clickable.
    view = finder.findRequiredView(source, R.id.fragment_mc_player_facetime, "field 'mPlayerFacetime' and method 'onItemClick'");
    target.mPlayerFacetime = finder.castView(view, R.id.fragment_mc_player_facetime, "field 'mPlayerFacetime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_mc_player_facetime_anchor, "field 'mAnchorFacetime' and method 'onItemClick'");
    target.mAnchorFacetime = finder.castView(view, R.id.fragment_mc_player_facetime_anchor, "field 'mAnchorFacetime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_mc_player_follow, "field 'mPlayerFollow' and method 'onItemClick'");
    target.mPlayerFollow = finder.castView(view, R.id.fragment_mc_player_follow, "field 'mPlayerFollow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // The text input is stored but gets no listener from this binder. Among its neighbours, only
    // the clear and send views are routed to onItemClick.
    view = finder.findRequiredView(source, R.id.fragment_mc_player_danmaku_input, "field 'mPlayerDanmakuInput'");
    target.mPlayerDanmakuInput = finder.castView(view, R.id.fragment_mc_player_danmaku_input, "field 'mPlayerDanmakuInput'");
    view = finder.findRequiredView(source, R.id.fragment_mc_player_danmaku_input_clear, "field 'mPlayerDanmakuInputClear' and method 'onItemClick'");
    // The clear view is stored uncast as a plain View, yet still gets a click listener, because
    // the listener only needs a View.
    target.mPlayerDanmakuInputClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_mc_player_danmaku_send, "field 'mPlayerDanmakuSend' and method 'onItemClick'");
    target.mPlayerDanmakuSend = finder.castView(view, R.id.fragment_mc_player_danmaku_send, "field 'mPlayerDanmakuSend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_mc_player_reward, "field 'mPlayerReward' and method 'onItemClick'");
    target.mPlayerReward = finder.castView(view, R.id.fragment_mc_player_reward, "field 'mPlayerReward'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // The setting switch is cast, stored and routed to onItemClick, so onItemClick receives it as
    // p0 like the other clickable views.
    view = finder.findRequiredView(source, R.id.fragment_mc_player_danmaku_setting_switch, "field 'mPlayerDanmakuSettingSwitch' and method 'onItemClick'");
    target.mPlayerDanmakuSettingSwitch = finder.castView(view, R.id.fragment_mc_player_danmaku_setting_switch, "field 'mPlayerDanmakuSettingSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_mc_player_danmakuview, "field 'mPlayerDanmakuView'");
    target.mPlayerDanmakuView = finder.castView(view, R.id.fragment_mc_player_danmakuview, "field 'mPlayerDanmakuView'");
    // The field name does not follow the id. fragment_mc_player_danmaku_board is stored in
    // mMenuBarBoard, so renaming either the id or the field must keep this pairing.
    view = finder.findRequiredView(source, R.id.fragment_mc_player_danmaku_board, "field 'mMenuBarBoard'");
    target.mMenuBarBoard = view;
    // The four player boards, the player menu and the record menu are all stored as plain Views
    // with no listener.
    view = finder.findRequiredView(source, R.id.fragment_mc_player_board1, "field 'mPlayerBoard1'");
    target.mPlayerBoard1 = view;
    view = finder.findRequiredView(source, R.id.fragment_mc_player_board2, "field 'mPlayerBoard2'");
    target.mPlayerBoard2 = view;
    view = finder.findRequiredView(source, R.id.fragment_mc_player_board3, "field 'mPlayerBoard3'");
    target.mPlayerBoard3 = view;
    view = finder.findRequiredView(source, R.id.fragment_mc_player_board4, "field 'mPlayerBoard4'");
    target.mPlayerBoard4 = view;
    view = finder.findRequiredView(source, R.id.fragment_mc_player_menu, "field 'mPlayerMenu'");
    target.mPlayerMenu = view;
    view = finder.findRequiredView(source, R.id.fragment_mc_record_menu, "field 'mRecordMenu'");
    target.mRecordMenu = view;
    // These ids use the player_mc_ prefix instead of fragment_mc_. The prefix does not matter to
    // the lookup, but the views must still be in the tree searched through source, or bind throws.
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_slidingmenu, "field 'mDanmakuBoardInnerSlidingMenu'");
    target.mDanmakuBoardInnerSlidingMenu = finder.castView(view, R.id.player_mc_danmaku_board_inner_slidingmenu, "field 'mDanmakuBoardInnerSlidingMenu'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_left, "field 'mDanmakuBoardInnerLeft'");
    target.mDanmakuBoardInnerLeft = view;
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_right, "field 'mDanmakuBoardInnerRight'");
    target.mDanmakuBoardInnerRight = view;
    // The switch container and its off and on children are bound as three separate fields. None of
    // them gets a listener from this binder.
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_left_danmakuswitch, "field 'mDanmakuBoardInnerLeftDanmakuswitch'");
    target.mDanmakuBoardInnerLeftDanmakuswitch = finder.castView(view, R.id.player_mc_danmaku_board_inner_left_danmakuswitch, "field 'mDanmakuBoardInnerLeftDanmakuswitch'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_left_danmakuswitch_off, "field 'mDanmakuBoardInnerLeftDanmakuswitchOff'");
    target.mDanmakuBoardInnerLeftDanmakuswitchOff = finder.castView(view, R.id.player_mc_danmaku_board_inner_left_danmakuswitch_off, "field 'mDanmakuBoardInnerLeftDanmakuswitchOff'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_left_danmakuswitch_on, "field 'mDanmakuBoardInnerLeftDanmakuswitchOn'");
    target.mDanmakuBoardInnerLeftDanmakuswitchOn = finder.castView(view, R.id.player_mc_danmaku_board_inner_left_danmakuswitch_on, "field 'mDanmakuBoardInnerLeftDanmakuswitchOn'");
    // The font-size group and the type group that follows have the same shape as the switch: a
    // container field plus one field per choice, all cast and none clickable here.
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_left_fontsize, "field 'mDanmakuBoardInnerLeftFontsize'");
    target.mDanmakuBoardInnerLeftFontsize = finder.castView(view, R.id.player_mc_danmaku_board_inner_left_fontsize, "field 'mDanmakuBoardInnerLeftFontsize'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_left_fontsize_small, "field 'mDanmakuBoardInnerLeftFontsizeSmall'");
    target.mDanmakuBoardInnerLeftFontsizeSmall = finder.castView(view, R.id.player_mc_danmaku_board_inner_left_fontsize_small, "field 'mDanmakuBoardInnerLeftFontsizeSmall'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_left_fontsize_big, "field 'mDanmakuBoardInnerLeftFontsizeBig'");
    target.mDanmakuBoardInnerLeftFontsizeBig = finder.castView(view, R.id.player_mc_danmaku_board_inner_left_fontsize_big, "field 'mDanmakuBoardInnerLeftFontsizeBig'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_left_danmakutype, "field 'mDanmakuBoardInnerLeftDanmakuType'");
    target.mDanmakuBoardInnerLeftDanmakuType = finder.castView(view, R.id.player_mc_danmaku_board_inner_left_danmakutype, "field 'mDanmakuBoardInnerLeftDanmakuType'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_left_danmakutype_left, "field 'mDanmakuBoardInnerLeftDanmakuTypeLeft'");
    target.mDanmakuBoardInnerLeftDanmakuTypeLeft = finder.castView(view, R.id.player_mc_danmaku_board_inner_left_danmakutype_left, "field 'mDanmakuBoardInnerLeftDanmakuTypeLeft'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_left_danmakutype_center, "field 'mDanmakuBoardInnerLeftDanmakuTypeCenter'");
    target.mDanmakuBoardInnerLeftDanmakuTypeCenter = finder.castView(view, R.id.player_mc_danmaku_board_inner_left_danmakutype_center, "field 'mDanmakuBoardInnerLeftDanmakuTypeCenter'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_left_danmakutype_right, "field 'mDanmakuBoardInnerLeftDanmakuTypeRight'");
    target.mDanmakuBoardInnerLeftDanmakuTypeRight = finder.castView(view, R.id.player_mc_danmaku_board_inner_left_danmakutype_right, "field 'mDanmakuBoardInnerLeftDanmakuTypeRight'");
    // The colour container and its nine colour swatches, white through pink, are each cast and
    // stored. None is wired to onItemClick here.
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_right_fontcolor, "field 'mDanmakuBoardInnerRightDanmakuColor'");
    target.mDanmakuBoardInnerRightDanmakuColor = finder.castView(view, R.id.player_mc_danmaku_board_inner_right_fontcolor, "field 'mDanmakuBoardInnerRightDanmakuColor'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_right_fontcolor_white, "field 'mDanmakuBoardInnerRightDanmakuColorWhite'");
    target.mDanmakuBoardInnerRightDanmakuColorWhite = finder.castView(view, R.id.player_mc_danmaku_board_inner_right_fontcolor_white, "field 'mDanmakuBoardInnerRightDanmakuColorWhite'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_right_fontcolor_red, "field 'mDanmakuBoardInnerRightDanmakuColorRed'");
    target.mDanmakuBoardInnerRightDanmakuColorRed = finder.castView(view, R.id.player_mc_danmaku_board_inner_right_fontcolor_red, "field 'mDanmakuBoardInnerRightDanmakuColorRed'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_right_fontcolor_orange, "field 'mDanmakuBoardInnerRightDanmakuColorOrange'");
    target.mDanmakuBoardInnerRightDanmakuColorOrange = finder.castView(view, R.id.player_mc_danmaku_board_inner_right_fontcolor_orange, "field 'mDanmakuBoardInnerRightDanmakuColorOrange'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_right_fontcolor_yellow, "field 'mDanmakuBoardInnerRightDanmakuColorYellow'");
    target.mDanmakuBoardInnerRightDanmakuColorYellow = finder.castView(view, R.id.player_mc_danmaku_board_inner_right_fontcolor_yellow, "field 'mDanmakuBoardInnerRightDanmakuColorYellow'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_right_fontcolor_green, "field 'mDanmakuBoardInnerRightDanmakuColorGreen'");
    target.mDanmakuBoardInnerRightDanmakuColorGreen = finder.castView(view, R.id.player_mc_danmaku_board_inner_right_fontcolor_green, "field 'mDanmakuBoardInnerRightDanmakuColorGreen'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_right_fontcolor_lightblue, "field 'mDanmakuBoardInnerRightDanmakuColorLightblue'");
    target.mDanmakuBoardInnerRightDanmakuColorLightblue = finder.castView(view, R.id.player_mc_danmaku_board_inner_right_fontcolor_lightblue, "field 'mDanmakuBoardInnerRightDanmakuColorLightblue'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_right_fontcolor_blue, "field 'mDanmakuBoardInnerRightDanmakuColorBlue'");
    target.mDanmakuBoardInnerRightDanmakuColorBlue = finder.castView(view, R.id.player_mc_danmaku_board_inner_right_fontcolor_blue, "field 'mDanmakuBoardInnerRightDanmakuColorBlue'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_right_fontcolor_purple, "field 'mDanmakuBoardInnerRightDanmakuColorPurple'");
    target.mDanmakuBoardInnerRightDanmakuColorPurple = finder.castView(view, R.id.player_mc_danmaku_board_inner_right_fontcolor_purple, "field 'mDanmakuBoardInnerRightDanmakuColorPurple'");
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_right_fontcolor_pink, "field 'mDanmakuBoardInnerRightDanmakuColorPink'");
    target.mDanmakuBoardInnerRightDanmakuColorPink = finder.castView(view, R.id.player_mc_danmaku_board_inner_right_fontcolor_pink, "field 'mDanmakuBoardInnerRightDanmakuColorPink'");
    // The field name follows its id: player_mc_danmaku_board_inner_left_fontcolor_selected fills
    // mDanmakuBoardInnerLeftDanmakuColorSelected, even though it sits after the inner_right colour
    // views.
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_left_fontcolor_selected, "field 'mDanmakuBoardInnerLeftDanmakuColorSelected'");
    target.mDanmakuBoardInnerLeftDanmakuColorSelected = finder.castView(view, R.id.player_mc_danmaku_board_inner_left_fontcolor_selected, "field 'mDanmakuBoardInnerLeftDanmakuColorSelected'");
    view = finder.findRequiredView(source, R.id.fragment_mc_record_danmakuview, "field 'mRecordDanmakuView'");
    target.mRecordDanmakuView = finder.castView(view, R.id.fragment_mc_record_danmakuview, "field 'mRecordDanmakuView'");
    // The flash view is the only record-menu view that is both stored and wired to onItemClick.
    // The other record-menu buttons below are click-only.
    view = finder.findRequiredView(source, R.id.fragment_mc_record_menu_flash, "field 'mRecordFlash' and method 'onItemClick'");
    target.mRecordFlash = finder.castView(view, R.id.fragment_mc_record_menu_flash, "field 'mRecordFlash'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // The countdown board is stored as a plain View and the countdown image is cast. Neither is
    // clickable here.
    view = finder.findRequiredView(source, R.id.fragment_mc_record_countdown_board, "field 'mRecordCDBoard'");
    target.mRecordCDBoard = view;
    view = finder.findRequiredView(source, R.id.fragment_mc_record_countdown_image, "field 'mRecordCDImage'");
    target.mRecordCDImage = finder.castView(view, R.id.fragment_mc_record_countdown_image, "field 'mRecordCDImage'");
    // From here on, the five views are found only to attach listeners and are stored in no field.
    // The fragment can reach them only through p0 in onItemClick, and unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.fragment_mc_close, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // The left arrow inside the board is click-only. Like every other listener here, it forwards
    // to onItemClick.
    view = finder.findRequiredView(source, R.id.player_mc_danmaku_board_inner_left_arrow, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // The more button in the player menu is click-only, and its clicks also reach onItemClick
    // through the same shared debounce flag.
    view = finder.findRequiredView(source, R.id.fragment_mc_player_menu_more, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // The record-menu danmaku switch is click-only. It is a different id from the setting switch
    // stored in mPlayerDanmakuSettingSwitch.
    view = finder.findRequiredView(source, R.id.fragment_mc_record_menu_danmaku_switch, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // The camera button in the record menu is the last view bound. bind has nothing else to do
    // after attaching this listener.
    view = finder.findRequiredView(source, R.id.fragment_mc_record_menu_camera, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  /**
   * unbind clears the 53 fields in the same order bind set them. It does not remove the click
   * listeners, so the views keep listeners that refer to target. Calling bind again looks up and
   * reassigns everything.
   */
  @Override public void unbind(T target) {
    // After unbind, every field listed here reads as null until bind runs again, so fragment code
    // that runs after unbind must check for null or not touch these fields.
    target.mRoot = null;
    target.mInfoType = null;
    target.mInfoTimer = null;
    target.mInfoViewers = null;
    target.mViewersBoard = null;
    target.mViewersRecycler = null;
    target.mTotalViewBoard = null;
    target.mLiveOverBoard = null;
    target.mRedViewContainer = null;
    target.mPlayerFacetime = null;
    target.mAnchorFacetime = null;
    target.mPlayerFollow = null;
    target.mPlayerDanmakuInput = null;
    target.mPlayerDanmakuInputClear = null;
    target.mPlayerDanmakuSend = null;
    target.mPlayerReward = null;
    target.mPlayerDanmakuSettingSwitch = null;
    target.mPlayerDanmakuView = null;
    target.mMenuBarBoard = null;
    target.mPlayerBoard1 = null;
    target.mPlayerBoard2 = null;
    target.mPlayerBoard3 = null;
    target.mPlayerBoard4 = null;
    target.mPlayerMenu = null;
    target.mRecordMenu = null;
    target.mDanmakuBoardInnerSlidingMenu = null;
    target.mDanmakuBoardInnerLeft = null;
    target.mDanmakuBoardInnerRight = null;
    // The switch, font-size, type and colour fields are cleared one by one like all the others.
    // Adding a bound field means adding a matching line here, or the fragment keeps that view
    // after unbind.
    target.mDanmakuBoardInnerLeftDanmakuswitch = null;
    target.mDanmakuBoardInnerLeftDanmakuswitchOff = null;
    target.mDanmakuBoardInnerLeftDanmakuswitchOn = null;
    target.mDanmakuBoardInnerLeftFontsize = null;
    target.mDanmakuBoardInnerLeftFontsizeSmall = null;
    target.mDanmakuBoardInnerLeftFontsizeBig = null;
    target.mDanmakuBoardInnerLeftDanmakuType = null;
    target.mDanmakuBoardInnerLeftDanmakuTypeLeft = null;
    target.mDanmakuBoardInnerLeftDanmakuTypeCenter = null;
    target.mDanmakuBoardInnerLeftDanmakuTypeRight = null;
    target.mDanmakuBoardInnerRightDanmakuColor = null;
    target.mDanmakuBoardInnerRightDanmakuColorWhite = null;
    target.mDanmakuBoardInnerRightDanmakuColorRed = null;
    target.mDanmakuBoardInnerRightDanmakuColorOrange = null;
    target.mDanmakuBoardInnerRightDanmakuColorYellow = null;
    target.mDanmakuBoardInnerRightDanmakuColorGreen = null;
    target.mDanmakuBoardInnerRightDanmakuColorLightblue = null;
    target.mDanmakuBoardInnerRightDanmakuColorBlue = null;
    target.mDanmakuBoardInnerRightDanmakuColorPurple = null;
    target.mDanmakuBoardInnerRightDanmakuColorPink = null;
    target.mDanmakuBoardInnerLeftDanmakuColorSelected = null;
    // The last four fields are the record danmaku view, the flash button and the two countdown
    // views. No line exists for the five click-only views, because they were never stored.
    target.mRecordDanmakuView = null;
    target.mRecordFlash = null;
    target.mRecordCDBoard = null;
    target.mRecordCDImage = null;
  }
}

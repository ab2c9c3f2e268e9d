/*
 * Looks up the voice call screen's views by id, stores them into the VoiceChatActivity fields and
 * sends taps on six of those views to the activity's single onViewClicked handler. The constructor
 * does all lookups at once, and unbind reverses them. The binding keeps its own reference to each
 * clickable view, so it can remove the listeners even after the activity fields are cleared. The
 * activity's views are usable only between construction and unbind.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class VoiceChatActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. That null is what marks the binding as already cleared.
   */
  private VoiceChatActivity target;

  /**
   * These six fields keep the clickable views, so unbind can detach their listeners without
   * reading the activity fields it has already nulled.
   */
  private View ivZoomView;

  private View rlMuteView;

  private View rlCancelView;

  private View rlSpeakerView;

  private View rlOtherCancelView;

  private View rlOtherAnswerView;

  /**
   * Uses the window's decor view as the lookup root, so every id must be in the layout the
   * activity has already set as its content.
   */
  public VoiceChatActivity_ViewBinding(VoiceChatActivity target) {
    // getDecorView builds the decor if it does not yet exist, but the lookups below only find
    // views that are already inflated.
    this(target, target.getWindow().getDecorView());
  }

  public VoiceChatActivity_ViewBinding(final VoiceChatActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception that quotes this description string if the id is
    // missing, so a layout edit that drops a bound id fails here at bind time.
    view = Utils.findRequiredView(source, R.id.iv_zoom, "field 'ivZoom' and method 'onViewClicked'");
    target.ivZoom = Utils.castView(view, R.id.iv_zoom, "field 'ivZoom'", ImageView.class);
    ivZoomView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before it calls doClick. The activity
    // then tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvInviteJoinChatTip = Utils.findRequiredViewAsType(source, R.id.tv_invite_join_chat_tip, "field 'tvInviteJoinChatTip'", TextView.class);
    target.tvNoWifiTip = Utils.findRequiredViewAsType(source, R.id.tv_no_wifi_tip, "field 'tvNoWifiTip'", TextView.class);
    target.ivMute = Utils.findRequiredViewAsType(source, R.id.iv_mute, "field 'ivMute'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_mute, "field 'rlMute' and method 'onViewClicked'");
    target.rlMute = Utils.castView(view, R.id.rl_mute, "field 'rlMute'", RelativeLayout.class);
    rlMuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_cancel, "field 'rlCancel' and method 'onViewClicked'");
    target.rlCancel = Utils.castView(view, R.id.rl_cancel, "field 'rlCancel'", RelativeLayout.class);
    rlCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSpeaker = Utils.findRequiredViewAsType(source, R.id.iv_speaker, "field 'ivSpeaker'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_speaker, "field 'rlSpeaker' and method 'onViewClicked'");
    target.rlSpeaker = Utils.castView(view, R.id.rl_speaker, "field 'rlSpeaker'", RelativeLayout.class);
    rlSpeakerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llConnectBottom = Utils.findRequiredViewAsType(source, R.id.ll_connect_bottom, "field 'llConnectBottom'", LinearLayout.class);
    target.ivOtherCancel = Utils.findRequiredViewAsType(source, R.id.iv_other_cancel, "field 'ivOtherCancel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_other_cancel, "field 'rlOtherCancel' and method 'onViewClicked'");
    target.rlOtherCancel = Utils.castView(view, R.id.rl_other_cancel, "field 'rlOtherCancel'", RelativeLayout.class);
    rlOtherCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivOtherAnswer = Utils.findRequiredViewAsType(source, R.id.iv_other_answer, "field 'ivOtherAnswer'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_other_answer, "field 'rlOtherAnswer' and method 'onViewClicked'");
    target.rlOtherAnswer = Utils.castView(view, R.id.rl_other_answer, "field 'rlOtherAnswer'", RelativeLayout.class);
    rlOtherAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llUnconnectBottom = Utils.findRequiredViewAsType(source, R.id.ll_unconnect_bottom, "field 'llUnconnectBottom'", LinearLayout.class);
    target.flBootom = Utils.findRequiredViewAsType(source, R.id.fl_bootom, "field 'flBootom'", FrameLayout.class);
    // Despite its tv prefix, this field holds a Chronometer, and castView requires the layout
    // element to be one.
    target.tvConnectTime = Utils.findRequiredViewAsType(source, R.id.tv_connect_time, "field 'tvConnectTime'", Chronometer.class);
    // The field name and the layout id differ. This pairing is the only link between them, so
    // renaming either one must keep it.
    target.tvVoiceCancel = Utils.findRequiredViewAsType(source, R.id.tv_voice_hungout, "field 'tvVoiceCancel'", TextView.class);
    target.rlRootView = Utils.findRequiredViewAsType(source, R.id.rl_root_view, "field 'rlRootView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VoiceChatActivity target = this.target;
    // A second unbind call throws, so the owner must call it exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so an exception below still leaves the binding
    // marked as cleared.
    this.target = null;

    target.ivZoom = null;
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvInviteJoinChatTip = null;
    target.tvNoWifiTip = null;
    target.ivMute = null;
    target.rlMute = null;
    target.ivCancel = null;
    target.rlCancel = null;
    target.ivSpeaker = null;
    target.rlSpeaker = null;
    target.llConnectBottom = null;
    target.ivOtherCancel = null;
    target.rlOtherCancel = null;
    target.ivOtherAnswer = null;
    target.rlOtherAnswer = null;
    target.llUnconnectBottom = null;
    target.flBootom = null;
    target.tvConnectTime = null;
    target.tvVoiceCancel = null;
    target.rlRootView = null;

    // Removing the listeners lets the views stop referring back to the activity through the
    // anonymous listener objects.
    ivZoomView.setOnClickListener(null);
    ivZoomView = null;
    rlMuteView.setOnClickListener(null);
    rlMuteView = null;
    rlCancelView.setOnClickListener(null);
    rlCancelView = null;
    rlSpeakerView.setOnClickListener(null);
    rlSpeakerView = null;
    rlOtherCancelView.setOnClickListener(null);
    rlOtherCancelView = null;
    rlOtherAnswerView.setOnClickListener(null);
    rlOtherAnswerView = null;
  }
}

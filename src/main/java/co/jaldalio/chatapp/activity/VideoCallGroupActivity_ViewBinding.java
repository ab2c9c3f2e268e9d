/*
 * Wires the views of the group video call screen to fields of a VideoCallGroupActivity and sends
 * clicks on thirteen of them to its onClick method. The constructor looks up each id under a root
 * view, casts it to the declared widget type and stores it in the activity. For each clickable
 * view it also keeps a private reference and attaches a debouncing listener. Lookups run in
 * declaration order, so the first id missing from the layout, or bound to another widget class,
 * aborts construction with an exception. unbind reverses the work once: it clears the activity's
 * view fields, detaches every listener through the private references and refuses a second call.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class VideoCallGroupActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  private VideoCallGroupActivity target;

  /**
   * Private copies of each clickable view, kept so unbind removes the listener from the exact view
   * it was set on even if the activity later reassigns its own field. Each is non-null from a
   * completed constructor until unbind.
   */
  private View ivBackClick;
  private View ivChangeCameraClick;
  private View rlVideoBigClick;
  private View rlInviteFriendClick;
  private View rlSpeechManagerClick;
  private View rlCamareClick;
  private View rlMuteClick;
  private View rlCancelCallingClick;
  private View rlSpeakerClick;
  private View ivUpShowFloatClick;
  private View ivCancelCallingFloatUpClick;
  private View rlRefuseClick;
  private View rlAnswerClick;

  /**
   * Uses the window's decor view as the search root, so any id in the activity's window can be
   * found. The content view must already be set, or the first lookup fails.
   */
  public VideoCallGroupActivity_ViewBinding(VideoCallGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view. findRequiredView throws IllegalStateException naming the field
   * when the id is absent, and castView throws when the view is not of the requested class. Fields
   * assigned before a failing lookup stay set on the activity.
   */
  public VideoCallGroupActivity_ViewBinding(final VideoCallGroupActivity target, View source) {
    this.target = target;

    // Reused holder for views that need both a field and a click listener; it is reassigned before
    // each such binding.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClick = view;
    // The listener captures the final constructor parameter, not this.target, so the activity
    // stays reachable through the view until unbind removes the listener. The debouncing base
    // class ignores clicks that arrive in rapid succession, and onClick receives the clicked view
    // for every button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views go through findRequiredViewAsType, which does the lookup and the cast in
    // one call and attaches no listener.
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_change_camera, "field 'ivChangeCamera' and method 'onClick'");
    target.ivChangeCamera = Utils.castView(view, R.id.iv_change_camera, "field 'ivChangeCamera'", ImageView.class);
    ivChangeCameraClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_video_big, "field 'rlVideoBig' and method 'onClick'");
    target.rlVideoBig = Utils.castView(view, R.id.rl_video_big, "field 'rlVideoBig'", RelativeLayout.class);
    rlVideoBigClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_invite_friend, "field 'rlInviteFriend' and method 'onClick'");
    target.rlInviteFriend = Utils.castView(view, R.id.rl_invite_friend, "field 'rlInviteFriend'", RelativeLayout.class);
    rlInviteFriendClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_speech_manager, "field 'rlSpeechManager' and method 'onClick'");
    target.rlSpeechManager = Utils.castView(view, R.id.rl_speech_manager, "field 'rlSpeechManager'", RelativeLayout.class);
    rlSpeechManagerClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivIconCamera = Utils.findRequiredViewAsType(source, R.id.iv_icon_camera, "field 'ivIconCamera'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_camare, "field 'rlCamare' and method 'onClick'");
    target.rlCamare = Utils.castView(view, R.id.rl_camare, "field 'rlCamare'", RelativeLayout.class);
    rlCamareClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivMute = Utils.findRequiredViewAsType(source, R.id.iv_mute, "field 'ivMute'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_mute, "field 'rlMute' and method 'onClick'");
    target.rlMute = Utils.castView(view, R.id.rl_mute, "field 'rlMute'", RelativeLayout.class);
    rlMuteClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cancel_calling, "field 'rlCancelCalling' and method 'onClick'");
    target.rlCancelCalling = Utils.castView(view, R.id.rl_cancel_calling, "field 'rlCancelCalling'", RelativeLayout.class);
    rlCancelCallingClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivSpeaker = Utils.findRequiredViewAsType(source, R.id.iv_speaker, "field 'ivSpeaker'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_speaker, "field 'rlSpeaker' and method 'onClick'");
    target.rlSpeaker = Utils.castView(view, R.id.rl_speaker, "field 'rlSpeaker'", RelativeLayout.class);
    rlSpeakerClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlFixedButton = Utils.findRequiredViewAsType(source, R.id.rl_fixed_button, "field 'rlFixedButton'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_up_show_float, "field 'ivUpShowFloat' and method 'onClick'");
    target.ivUpShowFloat = Utils.castView(view, R.id.iv_up_show_float, "field 'ivUpShowFloat'", ImageView.class);
    ivUpShowFloatClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel_calling_float_up, "field 'ivCancelCallingFloatUp' and method 'onClick'");
    target.ivCancelCallingFloatUp = Utils.castView(view, R.id.iv_cancel_calling_float_up, "field 'ivCancelCallingFloatUp'", ImageView.class);
    ivCancelCallingFloatUpClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llFloatButton = Utils.findRequiredViewAsType(source, R.id.ll_float_button, "field 'llFloatButton'", LinearLayout.class);
    target.llCallingState = Utils.findRequiredViewAsType(source, R.id.ll_calling_state, "field 'llCallingState'", LinearLayout.class);
    // ivCreater is cast to the app's own CircleImageView, so the layout must use that class for
    // this id or the cast throws.
    target.ivCreater = Utils.findRequiredViewAsType(source, R.id.iv_creater, "field 'ivCreater'", CircleImageView.class);
    target.tvCreater = Utils.findRequiredViewAsType(source, R.id.tv_creater, "field 'tvCreater'", TextView.class);
    target.tvMoreMemberInvite = Utils.findRequiredViewAsType(source, R.id.tv_more_member_invite, "field 'tvMoreMemberInvite'", TextView.class);
    target.rvInvite1 = Utils.findRequiredViewAsType(source, R.id.rv_invite_1, "field 'rvInvite1'", RecyclerView.class);
    target.rvInvite2 = Utils.findRequiredViewAsType(source, R.id.rv_invite_2, "field 'rvInvite2'", RecyclerView.class);
    // The refuse and answer buttons go to the same onClick as the in-call controls, like every
    // clickable view bound here.
    view = Utils.findRequiredView(source, R.id.rl_refuse, "field 'rlRefuse' and method 'onClick'");
    target.rlRefuse = Utils.castView(view, R.id.rl_refuse, "field 'rlRefuse'", RelativeLayout.class);
    rlRefuseClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_answer, "field 'rlAnswer' and method 'onClick'");
    target.rlAnswer = Utils.castView(view, R.id.rl_answer, "field 'rlAnswer'", RelativeLayout.class);
    rlAnswerClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlReceiveState = Utils.findRequiredViewAsType(source, R.id.rl_receive_state, "field 'rlReceiveState'", RelativeLayout.class);
    target.llLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'llLayout'", LinearLayout.class);
  }

  /**
   * Reads target into a local, then nulls the field before clearing anything. A second call
   * therefore hits the null check and throws instead of touching the activity again.
   */
  @Override
  public void unbind() {
    VideoCallGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all 29 view fields the constructor set, so the activity no longer holds its views
    // after unbind.
    target.ivBack = null;
    target.tvDuration = null;
    target.ivChangeCamera = null;
    target.recyclerview = null;
    target.rlVideoBig = null;
    target.rlContent = null;
    target.rlInviteFriend = null;
    target.rlSpeechManager = null;
    target.ivIconCamera = null;
    target.rlCamare = null;
    target.ivMute = null;
    target.rlMute = null;
    target.rlCancelCalling = null;
    target.ivSpeaker = null;
    target.rlSpeaker = null;
    target.rlFixedButton = null;
    target.ivUpShowFloat = null;
    target.ivCancelCallingFloatUp = null;
    target.llFloatButton = null;
    target.llCallingState = null;
    target.ivCreater = null;
    target.tvCreater = null;
    target.tvMoreMemberInvite = null;
    target.rvInvite1 = null;
    target.rvInvite2 = null;
    target.rlRefuse = null;
    target.rlAnswer = null;
    target.rlReceiveState = null;
    target.llLayout = null;

    // Detaches listeners through the private copies rather than through the activity fields just
    // cleared. Each setOnClickListener(null) drops the listener, and with it the activity
    // reference the listener captured.
    ivBackClick.setOnClickListener(null);
    ivBackClick = null;
    ivChangeCameraClick.setOnClickListener(null);
    ivChangeCameraClick = null;
    rlVideoBigClick.setOnClickListener(null);
    rlVideoBigClick = null;
    rlInviteFriendClick.setOnClickListener(null);
    rlInviteFriendClick = null;
    rlSpeechManagerClick.setOnClickListener(null);
    rlSpeechManagerClick = null;
    rlCamareClick.setOnClickListener(null);
    rlCamareClick = null;
    rlMuteClick.setOnClickListener(null);
    rlMuteClick = null;
    rlCancelCallingClick.setOnClickListener(null);
    rlCancelCallingClick = null;
    rlSpeakerClick.setOnClickListener(null);
    rlSpeakerClick = null;
    ivUpShowFloatClick.setOnClickListener(null);
    ivUpShowFloatClick = null;
    ivCancelCallingFloatUpClick.setOnClickListener(null);
    ivCancelCallingFloatUpClick = null;
    rlRefuseClick.setOnClickListener(null);
    rlRefuseClick = null;
    // The last pair matches the final listener bound in the constructor. A new clickable view
    // needs entries both here and among the private fields above.
    rlAnswerClick.setOnClickListener(null);
    rlAnswerClick = null;
  }
}

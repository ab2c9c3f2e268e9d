/*
 * Binds the one-to-one video call screen's views into fields of a VideoOneToOneActivity and sends
 * clicks on nine of them to its onViewClicked method. Construction walks the ids in a fixed order,
 * looking each one up under a root view and casting it to the field's widget type. Clickable views
 * are also kept in private fields and given a debouncing listener. A missing id or wrong widget
 * class throws during that walk, leaving earlier fields already assigned. unbind may run once: it
 * clears the activity's 35 bound fields and removes the nine listeners through the private
 * references.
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

public class VideoOneToOneActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind nulls it, and the null marks that the bindings are gone.
   */
  private VideoOneToOneActivity target;

  /**
   * References to the nine clickable views, held apart from the activity's fields so that unbind
   * removes each listener from the view it was actually set on.
   */
  private View ivZoomClick;
  private View ivTransferCameraClick;
  private View rlOtherFaceClick;
  private View rlMuteClick;
  private View rlCancelClick;
  private View rlChangeVoiceClick;
  private View rlOtherCancelClick;
  private View rlOtherAnswerClick;
  private View rlOtherChangeVoiceClick;

  /**
   * Searches from the window's decor view, which requires the activity's content view to be set
   * before this constructor runs.
   */
  public VideoOneToOneActivity_ViewBinding(VideoOneToOneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. findRequiredView and findRequiredViewAsType throw
   * IllegalStateException naming the field when the id is not found, and the cast helpers throw if
   * the view found is of another class.
   */
  public VideoOneToOneActivity_ViewBinding(final VideoOneToOneActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_zoom, "field 'ivZoom' and method 'onViewClicked'");
    target.ivZoom = Utils.castView(view, R.id.iv_zoom, "field 'ivZoom'", ImageView.class);
    ivZoomClick = view;
    // Each listener passes the clicked view to onViewClicked, so that one method receives clicks
    // from all nine views together with the view that was clicked. The debouncing base class
    // ignores clicks fired in rapid succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_transfer_camera, "field 'ivTransferCamera' and method 'onViewClicked'");
    target.ivTransferCamera = Utils.castView(view, R.id.iv_transfer_camera, "field 'ivTransferCamera'", ImageView.class);
    ivTransferCameraClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views such as rlVideoTop and llConnectBottom only get a field assignment. Clicks on them
    // reach the activity only if it registers its own listeners.
    target.rlVideoTop = Utils.findRequiredViewAsType(source, R.id.rl_video_top, "field 'rlVideoTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_other_face, "field 'rlOtherFace' and method 'onViewClicked'");
    target.rlOtherFace = Utils.castView(view, R.id.rl_other_face, "field 'rlOtherFace'", RelativeLayout.class);
    rlOtherFaceClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ivOtherIcon, like ivCenterUserIcon further down, is cast to the app's CircleImageView, so
    // the layout must declare that class for these ids.
    target.ivOtherIcon = Utils.findRequiredViewAsType(source, R.id.iv_other_icon, "field 'ivOtherIcon'", CircleImageView.class);
    target.tvOtherUsername = Utils.findRequiredViewAsType(source, R.id.tv_other_username, "field 'tvOtherUsername'", TextView.class);
    target.rlOtherUserinfo = Utils.findRequiredViewAsType(source, R.id.rl_other_userinfo, "field 'rlOtherUserinfo'", RelativeLayout.class);
    target.ivMute = Utils.findRequiredViewAsType(source, R.id.iv_mute, "field 'ivMute'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_mute, "field 'rlMute' and method 'onViewClicked'");
    target.rlMute = Utils.castView(view, R.id.rl_mute, "field 'rlMute'", RelativeLayout.class);
    rlMuteClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_cancel, "field 'rlCancel' and method 'onViewClicked'");
    target.rlCancel = Utils.castView(view, R.id.rl_cancel, "field 'rlCancel'", RelativeLayout.class);
    rlCancelClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    target.tvChangeVoice = Utils.findRequiredViewAsType(source, R.id.tv_change_voice, "field 'tvChangeVoice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_change_voice, "field 'rlChangeVoice' and method 'onViewClicked'");
    target.rlChangeVoice = Utils.castView(view, R.id.rl_change_voice, "field 'rlChangeVoice'", RelativeLayout.class);
    rlChangeVoiceClick = view;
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
    rlOtherCancelClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivOtherAnswer = Utils.findRequiredViewAsType(source, R.id.iv_other_answer, "field 'ivOtherAnswer'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_other_answer, "field 'rlOtherAnswer' and method 'onViewClicked'");
    target.rlOtherAnswer = Utils.castView(view, R.id.rl_other_answer, "field 'rlOtherAnswer'", RelativeLayout.class);
    rlOtherAnswerClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llUnconnectBottom = Utils.findRequiredViewAsType(source, R.id.ll_unconnect_bottomd, "field 'llUnconnectBottom'", LinearLayout.class);
    target.flBootom = Utils.findRequiredViewAsType(source, R.id.fl_bootom, "field 'flBootom'", FrameLayout.class);
    // The layout element for tv_connect_time must be a Chronometer, or the cast throws.
    target.tvConnectTime = Utils.findRequiredViewAsType(source, R.id.tv_connect_time, "field 'tvConnectTime'", Chronometer.class);
    target.tvCalling = Utils.findRequiredViewAsType(source, R.id.tv_calling, "field 'tvCalling'", TextView.class);
    target.ivOtherChangeVoice = Utils.findRequiredViewAsType(source, R.id.iv_other_change_voice, "field 'ivOtherChangeVoice'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_other_change_voice, "field 'rlOtherChangeVoice' and method 'onViewClicked'");
    target.rlOtherChangeVoice = Utils.castView(view, R.id.rl_other_change_voice, "field 'rlOtherChangeVoice'", RelativeLayout.class);
    rlOtherChangeVoiceClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llVoiceAnswer = Utils.findRequiredViewAsType(source, R.id.ll_other_voice_answer, "field 'llVoiceAnswer'", LinearLayout.class);
    target.mRemoteContainer = Utils.findRequiredViewAsType(source, R.id.remote_video_view_container, "field 'mRemoteContainer'", RelativeLayout.class);
    target.tvVideoCancel = Utils.findRequiredViewAsType(source, R.id.tv_video_cancel, "field 'tvVideoCancel'", TextView.class);
    target.tvInviteJoinvideoTip = Utils.findRequiredViewAsType(source, R.id.tv_invite_join_video_tip, "field 'tvInviteJoinvideoTip'", TextView.class);
    target.rlCenterUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_center_userinfo, "field 'rlCenterUserInfo'", RelativeLayout.class);
    target.tvCenterUserName = Utils.findRequiredViewAsType(source, R.id.tv_centeruser_name, "field 'tvCenterUserName'", TextView.class);
    target.ivCenterUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_centeruser_icon, "field 'ivCenterUserIcon'", CircleImageView.class);
    target.tvinviteVideoJoinChatTip = Utils.findRequiredViewAsType(source, R.id.tv_invite_video_join_chat_tip, "field 'tvinviteVideoJoinChatTip'", TextView.class);
    // video_waterView is bound as a plain View with no cast, so any widget class is accepted for
    // this id; only its presence is required.
    target.video_waterView = Utils.findRequiredView(source, R.id.video_water_view, "field 'video_waterView'");
  }

  /**
   * Nulls this.target before clearing any fields, so a second call to unbind throws
   * IllegalStateException rather than repeating the work.
   */
  @Override
  public void unbind() {
    VideoOneToOneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each field the constructor assigned, in the same order, so the activity keeps no view
    // references after unbind. A field added to the constructor must also be cleared here.
    target.ivZoom = null;
    target.tvUserName = null;
    target.ivTransferCamera = null;
    target.rlVideoTop = null;
    target.rlOtherFace = null;
    target.ivOtherIcon = null;
    target.tvOtherUsername = null;
    target.rlOtherUserinfo = null;
    target.ivMute = null;
    target.rlMute = null;
    target.ivCancel = null;
    target.rlCancel = null;
    target.ivVoice = null;
    target.tvChangeVoice = null;
    target.rlChangeVoice = null;
    target.llConnectBottom = null;
    target.ivOtherCancel = null;
    target.rlOtherCancel = null;
    target.ivOtherAnswer = null;
    target.rlOtherAnswer = null;
    target.llUnconnectBottom = null;
    target.flBootom = null;
    target.tvConnectTime = null;
    target.tvCalling = null;
    target.ivOtherChangeVoice = null;
    target.rlOtherChangeVoice = null;
    target.llVoiceAnswer = null;
    target.mRemoteContainer = null;
    target.tvVideoCancel = null;
    target.tvInviteJoinvideoTip = null;
    target.rlCenterUserInfo = null;
    target.tvCenterUserName = null;
    target.ivCenterUserIcon = null;
    target.tvinviteVideoJoinChatTip = null;
    target.video_waterView = null;

    // Listeners are removed through the private copies. Each copy is non-null here, because the
    // constructor either assigned all nine or threw before this binding existed. Removing a
    // listener also releases the activity it captured.
    ivZoomClick.setOnClickListener(null);
    ivZoomClick = null;
    ivTransferCameraClick.setOnClickListener(null);
    ivTransferCameraClick = null;
    rlOtherFaceClick.setOnClickListener(null);
    rlOtherFaceClick = null;
    rlMuteClick.setOnClickListener(null);
    rlMuteClick = null;
    rlCancelClick.setOnClickListener(null);
    rlCancelClick = null;
    rlChangeVoiceClick.setOnClickListener(null);
    rlChangeVoiceClick = null;
    rlOtherCancelClick.setOnClickListener(null);
    rlOtherCancelClick = null;
    rlOtherAnswerClick.setOnClickListener(null);
    rlOtherAnswerClick = null;
    // The final pair matches the last clickable binding in the constructor. A new clickable view
    // needs a private field, a listener there and a removal pair here.
    rlOtherChangeVoiceClick.setOnClickListener(null);
    rlOtherChangeVoiceClick = null;
  }
}

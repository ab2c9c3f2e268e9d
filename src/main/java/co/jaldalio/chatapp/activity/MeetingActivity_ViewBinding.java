/*
 * Binds MeetingActivity's view fields and click handlers to views in its inflated layout using the
 * ButterKnife library, and releases them again. The constructor looks up each required view by
 * resource id, casts it to the field's type and assigns it to the activity. Eight of those views
 * also get a debouncing click listener that forwards to the activity's single onViewClicked
 * method. Those eight views are kept in this object's own fields so that unbind can later null the
 * activity's fields and detach every listener it set.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.Emoji.EmojiIndicatorView;

/**
 * Holds the bound activity plus every view that received a listener; one instance serves one bind
 * and unbind cycle.
 */
public class MeetingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null value to detect a second call.
   */
  private MeetingActivity target;

  /**
   * Saved only for views with a listener, so unbind can remove that listener after the activity's
   * fields have been cleared.
   */
  private View ivNormalBackView;

  private View ivChangeSpeakView;

  private View llMeetingInfoView;

  private View ivMeetingExitView;

  private View ivExpressionView;

  private View ivSendView;

  private View tvChatInputView;

  private View tvStopShareScreenView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set, or the first required lookup fails.
   */
  public MeetingActivity_ViewBinding(MeetingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MeetingActivity_ViewBinding(final MeetingActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message thrown when the id is not found under
    // source, naming both the field and the handler that needed it.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // A debouncing listener drops a click that arrives while an earlier click handled by any
    // debouncing listener is still pending, so two fast taps, even on different buttons, reach the
    // activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view here forwards to this same method, so onViewClicked has to tell the
        // eight views apart by the view it receives.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_change_speak, "field 'ivChangeSpeak' and method 'onViewClicked'");
    target.ivChangeSpeak = Utils.castView(view, R.id.iv_change_speak, "field 'ivChangeSpeak'", ImageView.class);
    ivChangeSpeakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Lookup and cast are combined for views that need no listener, which is why no reference to
    // them is kept here.
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvConnectTime = Utils.findRequiredViewAsType(source, R.id.tv_connect_time, "field 'tvConnectTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_meeting_info, "field 'llMeetingInfo' and method 'onViewClicked'");
    target.llMeetingInfo = Utils.castView(view, R.id.ll_meeting_info, "field 'llMeetingInfo'", LinearLayout.class);
    llMeetingInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_meeting_exit, "field 'ivMeetingExit' and method 'onViewClicked'");
    // Although bound to the field ivMeetingExit, this view is cast to TextView, so the layout
    // element with this id must be a TextView or a subclass, or binding throws.
    target.ivMeetingExit = Utils.castView(view, R.id.iv_meeting_exit, "field 'ivMeetingExit'", TextView.class);
    ivMeetingExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.edChatInput = Utils.findRequiredViewAsType(source, R.id.ed_chat_input, "field 'edChatInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_expression, "field 'ivExpression' and method 'onViewClicked'");
    target.ivExpression = Utils.castView(view, R.id.iv_expression, "field 'ivExpression'", ImageView.class);
    ivExpressionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_send, "field 'ivSend' and method 'onViewClicked'");
    target.ivSend = Utils.castView(view, R.id.iv_send, "field 'ivSend'", ImageView.class);
    ivSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlRightBtn = Utils.findRequiredViewAsType(source, R.id.rl_right_btn, "field 'rlRightBtn'", RelativeLayout.class);
    target.rlInputBottom = Utils.findRequiredViewAsType(source, R.id.rl_input_bottom, "field 'rlInputBottom'", RelativeLayout.class);
    // The emoji pager, its indicator and the panel holding them are all required, so the layout
    // must contain the emoji panel even when it is hidden.
    target.vpComplateEmotionLayout = Utils.findRequiredViewAsType(source, R.id.vp_complate_emotion_layout, "field 'vpComplateEmotionLayout'", ViewPager.class);
    target.llPointGroup = Utils.findRequiredViewAsType(source, R.id.ll_point_group, "field 'llPointGroup'", EmojiIndicatorView.class);
    target.llRootEmojiPanel = Utils.findRequiredViewAsType(source, R.id.ll_rootEmojiPanel, "field 'llRootEmojiPanel'", LinearLayout.class);
    target.llMeetingInputContent = Utils.findRequiredViewAsType(source, R.id.ll_meeting_input_content, "field 'llMeetingInputContent'", LinearLayout.class);
    target.rvMeetingChatContent = Utils.findRequiredViewAsType(source, R.id.rv_meeting_chat_content, "field 'rvMeetingChatContent'", RecyclerView.class);
    target.rlMeetingFunction = Utils.findRequiredViewAsType(source, R.id.rl_meeting_function, "field 'rlMeetingFunction'", RelativeLayout.class);
    target.rvFunction = Utils.findRequiredViewAsType(source, R.id.rv_function, "field 'rvFunction'", RecyclerView.class);
    target.vpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vpContainer'", ViewPager2.class);
    view = Utils.findRequiredView(source, R.id.tv_chat_input, "field 'tvChatInput' and method 'onViewClicked'");
    target.tvChatInput = Utils.castView(view, R.id.tv_chat_input, "field 'tvChatInput'", TextView.class);
    tvChatInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Field rlContent is filled from the id fl_video_container and must be a RelativeLayout in the
    // layout.
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.fl_video_container, "field 'rlContent'", RelativeLayout.class);
    target.rlRootView = Utils.findRequiredViewAsType(source, R.id.rl_root_view, "field 'rlRootView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_stop_share_screen, "field 'tvStopShareScreen' and method 'onViewClicked'");
    target.tvStopShareScreen = Utils.castView(view, R.id.tv_stop_share_screen, "field 'tvStopShareScreen'", TextView.class);
    tvStopShareScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llStopShare = Utils.findRequiredViewAsType(source, R.id.ll_stop_share, "field 'llStopShare'", LinearLayout.class);
    target.rlRvChat = Utils.findRequiredViewAsType(source, R.id.rl_rv_chat, "field 'rlRvChat'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copied into a local before the field is cleared, so the remaining statements can still reach
    // the activity after this binding is marked as unbound.
    MeetingActivity target = this.target;
    // A second unbind call fails fast here instead of dereferencing the already-nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the views, so code in the activity
    // that touches them after unbind sees null.
    target.ivNormalBack = null;
    target.ivChangeSpeak = null;
    target.tvNormal = null;
    target.tvConnectTime = null;
    target.llMeetingInfo = null;
    target.ivMeetingExit = null;
    target.rlTop = null;
    target.edChatInput = null;
    target.ivExpression = null;
    target.ivSend = null;
    target.rlRightBtn = null;
    target.rlInputBottom = null;
    target.vpComplateEmotionLayout = null;
    target.llPointGroup = null;
    target.llRootEmojiPanel = null;
    target.llMeetingInputContent = null;
    target.rvMeetingChatContent = null;
    target.rlMeetingFunction = null;
    target.rvFunction = null;
    target.vpContainer = null;
    target.tvChatInput = null;
    target.rlContent = null;
    target.rlRootView = null;
    target.tvStopShareScreen = null;
    target.llStopShare = null;
    target.rlRvChat = null;

    // Each anonymous listener captured the activity, so removing it from its view stops the view
    // from keeping the activity reachable, and nulling the saved view releases the view itself.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    ivChangeSpeakView.setOnClickListener(null);
    ivChangeSpeakView = null;
    llMeetingInfoView.setOnClickListener(null);
    llMeetingInfoView = null;
    ivMeetingExitView.setOnClickListener(null);
    ivMeetingExitView = null;
    ivExpressionView.setOnClickListener(null);
    ivExpressionView = null;
    ivSendView.setOnClickListener(null);
    ivSendView = null;
    tvChatInputView.setOnClickListener(null);
    tvChatInputView = null;
    tvStopShareScreenView.setOnClickListener(null);
    tvStopShareScreenView = null;
  }
}

/*
 * Looks up the views of MeetingChatActivity's layout by resource id and stores each one in the
 * matching field of the activity, using Butter Knife's helper methods. Three of those views (the
 * back icon, the content area and the send icon) also get debounced click listeners. All three
 * listeners forward to the activity's single onViewClicked method, which must tell them apart by
 * the view passed in. The binding keeps the activity and those three views so that unbind can
 * later null every bound field and detach the listeners. Unbind may be called only once.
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

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.Emoji.EmojiIndicatorView;
import co.jaldalio.chatapp.view.ChatRoundedImageView;

public class MeetingChatActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, which also marks that the
   * bindings were cleared.
   */
  private MeetingChatActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the next two fields serve the same
   * purpose for their views.
   */
  private View ivBackView;

  private View rlContentView;

  private View ivSendView;

  /**
   * Uses the window's decor view as the root to search, so the activity's content view must
   * already be set or every required lookup fails.
   */
  public MeetingChatActivity_ViewBinding(MeetingChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup fails with an exception naming the field when the id is missing from
   * source or the view has the wrong type, so the layout and these fields must stay in step.
   */
  public MeetingChatActivity_ViewBinding(final MeetingChatActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method, so an error message points at
    // both uses of this view.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing base class drops a click that arrives before it re-enables itself, so a fast
    // double tap on back runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a listener need no kept reference in this class; unbind only nulls their
    // fields on the activity.
    target.tvUnreadcount = Utils.findRequiredViewAsType(source, R.id.tv_unreadcount, "field 'tvUnreadcount'", TextView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvNameChat = Utils.findRequiredViewAsType(source, R.id.tv_name_chat, "field 'tvNameChat'", TextView.class);
    target.tvGroupMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_group_member_count, "field 'tvGroupMemberCount'", TextView.class);
    target.llNameChat = Utils.findRequiredViewAsType(source, R.id.ll_name_chat, "field 'llNameChat'", LinearLayout.class);
    target.llChatTop = Utils.findRequiredViewAsType(source, R.id.ll_chat_top, "field 'llChatTop'", RelativeLayout.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.ivBackgroundImage = Utils.findRequiredViewAsType(source, R.id.iv_background_image, "field 'ivBackgroundImage'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // Same pattern as the back icon: cast the view, keep the raw view for unbind, and route its
    // clicks to onViewClicked.
    view = Utils.findRequiredView(source, R.id.rl_content, "field 'rlContent' and method 'onViewClicked'");
    target.rlContent = Utils.castView(view, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    rlContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as a plain View with no cast, so a view of any type with this id is accepted.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.ivReplyMore = Utils.findRequiredViewAsType(source, R.id.iv_reply_more, "field 'ivReplyMore'", ImageView.class);
    target.ivReplyMediaPic = Utils.findRequiredViewAsType(source, R.id.iv_reply_media_pic, "field 'ivReplyMediaPic'", ChatRoundedImageView.class);
    target.tvReplyToFriend = Utils.findRequiredViewAsType(source, R.id.tv_reply_to_friend, "field 'tvReplyToFriend'", TextView.class);
    target.tvReplyToContent = Utils.findRequiredViewAsType(source, R.id.tv_reply_to_content, "field 'tvReplyToContent'", TextView.class);
    target.ivCancelReply = Utils.findRequiredViewAsType(source, R.id.iv_cancel_reply, "field 'ivCancelReply'", ImageView.class);
    target.rlReply = Utils.findRequiredViewAsType(source, R.id.rl_reply, "field 'rlReply'", RelativeLayout.class);
    target.ivMoreChatMedia = Utils.findRequiredViewAsType(source, R.id.iv_more_chat_media, "field 'ivMoreChatMedia'", ImageView.class);
    target.ivMoreChatInput = Utils.findRequiredViewAsType(source, R.id.iv_more_chat_input, "field 'ivMoreChatInput'", ImageView.class);
    target.tvMusicStart = Utils.findRequiredViewAsType(source, R.id.tv_music_start, "field 'tvMusicStart'", TextView.class);
    target.rlLeftMore = Utils.findRequiredViewAsType(source, R.id.rl_left_more, "field 'rlLeftMore'", RelativeLayout.class);
    target.edChatInput = Utils.findRequiredViewAsType(source, R.id.ed_chat_input, "field 'edChatInput'", EditText.class);
    target.ivExpression = Utils.findRequiredViewAsType(source, R.id.iv_expression, "field 'ivExpression'", ImageView.class);
    // The send icon shares the same handler, so onViewClicked has to check the clicked view's id
    // to decide between back, content and send.
    view = Utils.findRequiredView(source, R.id.iv_send, "field 'ivSend' and method 'onViewClicked'");
    target.ivSend = Utils.castView(view, R.id.iv_send, "field 'ivSend'", ImageView.class);
    ivSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivChatVoice = Utils.findRequiredViewAsType(source, R.id.iv_chat_voice, "field 'ivChatVoice'", ImageView.class);
    target.rlRightBtn = Utils.findRequiredViewAsType(source, R.id.rl_right_btn, "field 'rlRightBtn'", RelativeLayout.class);
    target.rlChat = Utils.findRequiredViewAsType(source, R.id.rl_chat, "field 'rlChat'", RelativeLayout.class);
    target.ivVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    // The id is used exactly as it is declared in resources; renaming either side breaks the
    // lookup.
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bootom, "field 'rlBottom'", RelativeLayout.class);
    target.vpComplateEmotionLayout = Utils.findRequiredViewAsType(source, R.id.vp_complate_emotion_layout, "field 'vpComplateEmotionLayout'", ViewPager.class);
    target.llPointGroup = Utils.findRequiredViewAsType(source, R.id.ll_point_group, "field 'llPointGroup'", EmojiIndicatorView.class);
    target.llRootEmojiPanel = Utils.findRequiredViewAsType(source, R.id.ll_rootEmojiPanel, "field 'llRootEmojiPanel'", LinearLayout.class);
    target.rvBottomChoice = Utils.findRequiredViewAsType(source, R.id.rv_bottom_choice, "field 'rvBottomChoice'", RecyclerView.class);
    target.rlRootView = Utils.findRequiredViewAsType(source, R.id.rl_root_view, "field 'rlRootView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local first so the field can be cleared before the activity's view
    // fields are reset.
    MeetingChatActivity target = this.target;
    // A second call finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity must not touch any bound view field until it is bound again.
    target.ivBack = null;
    target.tvUnreadcount = null;
    target.rlBack = null;
    target.tvNameChat = null;
    target.tvGroupMemberCount = null;
    target.llNameChat = null;
    target.llChatTop = null;
    target.rlTop = null;
    target.ivBackgroundImage = null;
    target.mRecyclerView = null;
    target.rlContent = null;
    target.line = null;
    target.ivReplyMore = null;
    target.ivReplyMediaPic = null;
    target.tvReplyToFriend = null;
    target.tvReplyToContent = null;
    target.ivCancelReply = null;
    target.rlReply = null;
    target.ivMoreChatMedia = null;
    target.ivMoreChatInput = null;
    target.tvMusicStart = null;
    target.rlLeftMore = null;
    target.edChatInput = null;
    target.ivExpression = null;
    target.ivSend = null;
    target.ivChatVoice = null;
    target.rlRightBtn = null;
    target.rlChat = null;
    target.ivVoice = null;
    target.rlBottom = null;
    target.vpComplateEmotionLayout = null;
    target.llPointGroup = null;
    target.llRootEmojiPanel = null;
    target.rvBottomChoice = null;
    target.rlRootView = null;

    // Removing the listeners drops the anonymous listeners' references to the activity, so the
    // views no longer keep it reachable through them.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rlContentView.setOnClickListener(null);
    rlContentView = null;
    ivSendView.setOnClickListener(null);
    ivSendView = null;
  }
}

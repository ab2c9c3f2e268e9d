/*
 * Looks up the chat screen's views by resource id under a root view and stores each one in a field
 * of the ChattingMessageActivity it is given. Twenty-five of those views also get a click
 * listener, and every one of those listeners forwards to the activity's single onViewClicked(View)
 * method. The constructor does all lookups and wiring at once, so the layout must already be
 * inflated under the root view. An id absent from the layout, or a view of another class, makes a
 * lookup throw. unbind() later nulls the activity's view fields, detaches the listeners and drops
 * the binding's own references, and it may run only once per binding.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.Emoji.EmojiIndicatorView;
import co.jaldalio.chatapp.view.AudioWaveformView;
import co.jaldalio.chatapp.view.ChatRoundedImageView;
import co.jaldalio.chatapp.view.CircleImageView;

/**
 * Implements Unbinder, so an owner holding this object only as an Unbinder can still release every
 * binding through unbind().
 */
public class ChattingMessageActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is set in the constructor and nulled at the start of
   * unbind(), where a null value marks the bindings as already cleared.
   */
  private ChattingMessageActivity target;

  /**
   * Kept only so unbind() can remove this view's click listener after the activity's own field is
   * nulled. The other 24 *View fields below do the same for the other clickable views, and views
   * bound without a listener get no such field.
   */
  private View ivBackView;

  private View ivMoreChatInputView;

  private View ivSendView;

  private View ivVoiceDownView;

  private View ivDeleteVoiceView;

  private View ivVoicePlayView;

  private View ivSendVoiceView;

  private View rlLockView;

  private View llCacelView;

  private View rlContentView;

  private View tvSelecterCacelView;

  private View ivFowardSelectView;

  private View ivDeleteSelectView;

  private View ivDownSelectView;

  private View ivMoreView;

  private View ivHideAnnoutView;

  private View ivSelectedAnnoutView;

  private View ivBackgroundImageView;

  private View rlCallStatusView;

  private View tvJoinCacelView;

  private View tvJoinSureView;

  private View ivConIconView;

  private View ivMoreChatMediaView;

  private View ivCancelReplyView;

  private View tvMusicStartView;

  /**
   * Uses the activity's window decor view, the top of its view hierarchy, as the root for every
   * lookup. Calling this before the activity has set its content view makes the first required
   * lookup, iv_back, throw.
   */
  public ChattingMessageActivity_ViewBinding(ChattingMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Runs the lookups in a fixed order: for a clickable view, findRequiredView then castView, then
   * the raw View is saved in a private field and a listener is attached. For the other views,
   * findRequiredViewAsType does the lookup and the class check in one call. If any lookup throws,
   * the fields and listeners set before it stay in place, and no binding is returned that could
   * clear them.
   */
  public ChattingMessageActivity_ViewBinding(final ChattingMessageActivity target, View source) {
    // Stored before any lookup so that unbind() can reach the activity. The listeners below
    // capture the final parameter instead, not this field.
    this.target = target;

    // Reused holder for the untyped result of each findRequiredView call, so the same View can be
    // cast into the target field and also kept in the listener field.
    View view;
    // The description string only feeds the message of the exception ButterKnife's Utils throws
    // when R.id.iv_back is not found under source. It names both the field and the handler that
    // depend on the view.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView before assigning it. A layout that uses
    // another class for this id therefore fails here, not later with a ClassCastException inside
    // the activity.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores further clicks until the previous one has been handed
    // over, so a quick double tap on back reaches onViewClicked once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Each of the 25 listeners calls the same onViewClicked with the clicked view, so that
        // method has to tell the views apart from its argument. Adding a clickable view means
        // handling it there as well as wiring it here.
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType combines the lookup and the class check for views that need no
    // listener. The class literal must match what the layout declares for tv_name_chat.
    target.tvNameChat = Utils.findRequiredViewAsType(source, R.id.tv_name_chat, "field 'tvNameChat'", TextView.class);
    // Field and id names differ here: R.id.recyclerView fills mRecyclerView, so renaming either
    // side means editing this line. The same holds below for tv_unread_text to tvUnreadTextThis
    // and tv_reply_to_friend to tvReplyFriendNickname.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_more_chat_input, "field 'ivMoreChatInput' and method 'onViewClicked'");
    target.ivMoreChatInput = Utils.castView(view, R.id.iv_more_chat_input, "field 'ivMoreChatInput'", ImageView.class);
    ivMoreChatInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edChatInput = Utils.findRequiredViewAsType(source, R.id.ed_chat_input, "field 'edChatInput'", EditText.class);
    target.ivExpression = Utils.findRequiredViewAsType(source, R.id.iv_expression, "field 'ivExpression'", ImageView.class);
    // ivSend goes through the same three steps as ivBack: a lookup, a checked cast into the
    // activity, then the raw view saved in ivSendView and wired to onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_send, "field 'ivSend' and method 'onViewClicked'");
    target.ivSend = Utils.castView(view, R.id.iv_send, "field 'ivSend'", ImageView.class);
    ivSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // ivVoice, ivChatVoice and tvHoldAndTalk are only looked up, so any click or touch handling
    // they get is not set up by this binding.
    target.ivVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    target.ivChatVoice = Utils.findRequiredViewAsType(source, R.id.iv_chat_voice, "field 'ivChatVoice'", ImageView.class);
    target.tvHoldAndTalk = Utils.findRequiredViewAsType(source, R.id.tv_hold_and_talk, "field 'tvHoldAndTalk'", TextView.class);
    target.rlChat = Utils.findRequiredViewAsType(source, R.id.rl_chat, "field 'rlChat'", RelativeLayout.class);
    target.rlVoiceDown = Utils.findRequiredViewAsType(source, R.id.rl_voice_down, "field 'rlVoiceDown'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_voice_down, "field 'ivVoiceDown' and method 'onViewClicked'");
    target.ivVoiceDown = Utils.castView(view, R.id.iv_voice_down, "field 'ivVoiceDown'", ImageView.class);
    ivVoiceDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The id iv_anim_voic_down fills ivAnim. Lookups match R.id values, so the field name plays no
    // part in finding the view.
    target.ivAnim = Utils.findRequiredViewAsType(source, R.id.iv_anim_voic_down, "field 'ivAnim'", ImageView.class);
    target.tvTimeDown = Utils.findRequiredViewAsType(source, R.id.tv_time_down, "field 'tvTimeDown'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_voice, "field 'ivDeleteVoice' and method 'onViewClicked'");
    target.ivDeleteVoice = Utils.castView(view, R.id.iv_delete_voice, "field 'ivDeleteVoice'", ImageView.class);
    ivDeleteVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice_play, "field 'ivVoicePlay' and method 'onViewClicked'");
    target.ivVoicePlay = Utils.castView(view, R.id.iv_voice_play, "field 'ivVoicePlay'", ImageView.class);
    ivVoicePlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // AudioWaveformView is this app's own view class, so the layout must declare that class, or a
    // subclass of it, for the check on voice_wave to pass.
    target.sbVoice = Utils.findRequiredViewAsType(source, R.id.sb_voice, "field 'sbVoice'", SeekBar.class);
    target.voiceWave = Utils.findRequiredViewAsType(source, R.id.voice_wave, "field 'voiceWave'", AudioWaveformView.class);
    target.tvVoiceCurientTime = Utils.findRequiredViewAsType(source, R.id.tv_voice_curient_time, "field 'tvVoiceCurientTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_send_voice, "field 'ivSendVoice' and method 'onViewClicked'");
    target.ivSendVoice = Utils.castView(view, R.id.iv_send_voice, "field 'ivSendVoice'", ImageView.class);
    ivSendVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlVoice = Utils.findRequiredViewAsType(source, R.id.rl_voice, "field 'rlVoice'", RelativeLayout.class);
    // R.id.rl_bootom fills rlBottom. Keep the id spelled as it is in the layout, since the lookup
    // matches ids and not names.
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bootom, "field 'rlBottom'", RelativeLayout.class);
    // rlLock is a RelativeLayout container made clickable as a whole, so a tap inside it that no
    // child consumes reaches onViewClicked with the container as the view.
    view = Utils.findRequiredView(source, R.id.rl_lock, "field 'rlLock' and method 'onViewClicked'");
    target.rlLock = Utils.castView(view, R.id.rl_lock, "field 'rlLock'", RelativeLayout.class);
    rlLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.ivArrowCacel = Utils.findRequiredViewAsType(source, R.id.iv_arrow_cacel, "field 'ivArrowCacel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_cacel, "field 'llCacel' and method 'onViewClicked'");
    target.llCacel = Utils.castView(view, R.id.ll_cacel, "field 'llCacel'", LinearLayout.class);
    llCacelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivVoiceStop = Utils.findRequiredViewAsType(source, R.id.iv_voice_stop, "field 'ivVoiceStop'", ImageView.class);
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'ivLock'", ImageView.class);
    target.ivArrowTop = Utils.findRequiredViewAsType(source, R.id.iv_arrow_top, "field 'ivArrowTop'", ImageView.class);
    target.ivRedDot = Utils.findRequiredViewAsType(source, R.id.iv_red_dot, "field 'ivRedDot'", ImageView.class);
    target.vpComplateEmotionLayout = Utils.findRequiredViewAsType(source, R.id.vp_complate_emotion_layout, "field 'vpComplateEmotionLayout'", ViewPager.class);
    target.llRootEmojiPanel = Utils.findRequiredViewAsType(source, R.id.ll_rootEmojiPanel, "field 'llRootEmojiPanel'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_content, "field 'rlContent' and method 'onViewClicked'");
    target.rlContent = Utils.castView(view, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    rlContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // llPointGroup is checked as EmojiIndicatorView despite its ll prefix, and
    // llBottomChoiceIndicator later is checked the same way. castView checks the class literal,
    // not the name.
    target.llPointGroup = Utils.findRequiredViewAsType(source, R.id.ll_point_group, "field 'llPointGroup'", EmojiIndicatorView.class);
    target.llChatTop = Utils.findRequiredViewAsType(source, R.id.ll_chat_top, "field 'llChatTop'", RelativeLayout.class);
    target.tvSelecterTitle = Utils.findRequiredViewAsType(source, R.id.tv_selecter_title, "field 'tvSelecterTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_selecter_cacel, "field 'tvSelecterCacel' and method 'onViewClicked'");
    target.tvSelecterCacel = Utils.castView(view, R.id.tv_selecter_cacel, "field 'tvSelecterCacel'", TextView.class);
    tvSelecterCacelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // line is bound as a plain View with no cast, so the layout may use any view class for
    // R.id.line. llNewRedPacket below is bound the same way.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    view = Utils.findRequiredView(source, R.id.iv_foward_select, "field 'ivFowardSelect' and method 'onViewClicked'");
    target.ivFowardSelect = Utils.castView(view, R.id.iv_foward_select, "field 'ivFowardSelect'", ImageView.class);
    ivFowardSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_select, "field 'ivDeleteSelect' and method 'onViewClicked'");
    target.ivDeleteSelect = Utils.castView(view, R.id.iv_delete_select, "field 'ivDeleteSelect'", ImageView.class);
    ivDeleteSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_down_select, "field 'ivDownSelect' and method 'onViewClicked'");
    target.ivDownSelect = Utils.castView(view, R.id.iv_down_select, "field 'ivDownSelect'", ImageView.class);
    ivDownSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rlSelectorBootom is checked as LinearLayout although it is named like a RelativeLayout, and
    // so are rlAnnout and rvBottomChoice. Changing the layout's class for these ids needs both the
    // class literal here and the field type in the activity changed to match.
    target.rlSelectorBootom = Utils.findRequiredViewAsType(source, R.id.rl_selector_bootom, "field 'rlSelectorBootom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onViewClicked'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    ivMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivMute = Utils.findRequiredViewAsType(source, R.id.iv_mute, "field 'ivMute'", ImageView.class);
    target.tvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tv_unreadcount, "field 'tvUnreadCount'", TextView.class);
    target.tvAnnout = Utils.findRequiredViewAsType(source, R.id.tv_annout, "field 'tvAnnout'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_hide_annout, "field 'ivHideAnnout' and method 'onViewClicked'");
    target.ivHideAnnout = Utils.castView(view, R.id.iv_hide_annout, "field 'ivHideAnnout'", ImageView.class);
    ivHideAnnoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_selected_annout, "field 'ivSelectedAnnout' and method 'onViewClicked'");
    target.ivSelectedAnnout = Utils.castView(view, R.id.iv_selected_annout, "field 'ivSelectedAnnout'", ImageView.class);
    ivSelectedAnnoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlAnnout = Utils.findRequiredViewAsType(source, R.id.rl_annout, "field 'rlAnnout'", LinearLayout.class);
    target.tvPulishMan = Utils.findRequiredViewAsType(source, R.id.tv_pulish_man, "field 'tvPulishMan'", TextView.class);
    target.tvGroupMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_group_member_count, "field 'tvGroupMemberCount'", TextView.class);
    target.rlUnreadTip = Utils.findRequiredViewAsType(source, R.id.rl_unread_tip, "field 'rlUnreadTip'", RelativeLayout.class);
    // Bound untyped like line above, so only View methods are available on this field without a
    // cast in the activity.
    target.llNewRedPacket = Utils.findRequiredView(source, R.id.ll_new_red_packet, "field 'llNewRedPacket'");
    target.tvUnreadTextThis = Utils.findRequiredViewAsType(source, R.id.tv_unread_text, "field 'tvUnreadTextThis'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_background_image, "field 'ivBackgroundImage' and method 'onViewClicked'");
    target.ivBackgroundImage = Utils.castView(view, R.id.iv_background_image, "field 'ivBackgroundImage'", ImageView.class);
    ivBackgroundImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.llNameChat = Utils.findRequiredViewAsType(source, R.id.ll_name_chat, "field 'llNameChat'", LinearLayout.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.ivUpUnread = Utils.findRequiredViewAsType(source, R.id.iv_up_unread, "field 'ivUpUnread'", ImageView.class);
    target.tvMemberCallStatus = Utils.findRequiredViewAsType(source, R.id.tv_member_call_status, "field 'tvMemberCallStatus'", TextView.class);
    // rlCallStatus, tvJoinCacel and tvJoinSure each get their own listener, and all three land in
    // the same onViewClicked as the chat input controls above.
    view = Utils.findRequiredView(source, R.id.rl_call_status, "field 'rlCallStatus' and method 'onViewClicked'");
    target.rlCallStatus = Utils.castView(view, R.id.rl_call_status, "field 'rlCallStatus'", RelativeLayout.class);
    rlCallStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvJoinTitle = Utils.findRequiredViewAsType(source, R.id.tv_join_title, "field 'tvJoinTitle'", TextView.class);
    target.rvJoinMember = Utils.findRequiredViewAsType(source, R.id.rv_join_member, "field 'rvJoinMember'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_join_cacel, "field 'tvJoinCacel' and method 'onViewClicked'");
    target.tvJoinCacel = Utils.castView(view, R.id.tv_join_cacel, "field 'tvJoinCacel'", TextView.class);
    tvJoinCacelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_join_sure, "field 'tvJoinSure' and method 'onViewClicked'");
    target.tvJoinSure = Utils.castView(view, R.id.tv_join_sure, "field 'tvJoinSure'", TextView.class);
    tvJoinSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlJoinCall = Utils.findRequiredViewAsType(source, R.id.rl_join_call, "field 'rlJoinCall'", RelativeLayout.class);
    target.rlCallPart = Utils.findRequiredViewAsType(source, R.id.rl_call_part, "field 'rlCallPart'", RelativeLayout.class);
    target.rlRightBtn = Utils.findRequiredViewAsType(source, R.id.rl_right_btn, "field 'rlRightBtn'", RelativeLayout.class);
    target.rvBottomChoice = Utils.findRequiredViewAsType(source, R.id.rv_bottom_choice, "field 'rvBottomChoice'", LinearLayout.class);
    target.vpBottomChoice = Utils.findRequiredViewAsType(source, R.id.vp_bottom_choice, "field 'vpBottomChoice'", ViewPager.class);
    target.llBottomChoiceIndicator = Utils.findRequiredViewAsType(source, R.id.ll_bottom_choice_indicator, "field 'llBottomChoiceIndicator'", EmojiIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.iv_con_icon, "field 'ivConIcon' and method 'onViewClicked'");
    // ivConIcon must be a CircleImageView, the app's own class. A plain ImageView in the layout
    // for iv_con_icon fails the check here.
    target.ivConIcon = Utils.castView(view, R.id.iv_con_icon, "field 'ivConIcon'", CircleImageView.class);
    ivConIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more_chat_media, "field 'ivMoreChatMedia' and method 'onViewClicked'");
    target.ivMoreChatMedia = Utils.castView(view, R.id.iv_more_chat_media, "field 'ivMoreChatMedia'", ImageView.class);
    ivMoreChatMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etPublicSearch = Utils.findRequiredViewAsType(source, R.id.et_public_search, "field 'etPublicSearch'", EditText.class);
    target.llPublicSearch = Utils.findRequiredViewAsType(source, R.id.ll_public_search, "field 'llPublicSearch'", LinearLayout.class);
    target.ivSearchDelete = Utils.findRequiredViewAsType(source, R.id.iv_search_delete, "field 'ivSearchDelete'", ImageView.class);
    target.rlReply = Utils.findRequiredViewAsType(source, R.id.rl_reply, "field 'rlReply'", RelativeLayout.class);
    // ivReplyMediaPic is checked against ChatRoundedImageView, so the reply preview image in the
    // layout must be that class or a subclass.
    target.ivReplyMediaPic = Utils.findRequiredViewAsType(source, R.id.iv_reply_media_pic, "field 'ivReplyMediaPic'", ChatRoundedImageView.class);
    target.tvReplyFriendNickname = Utils.findRequiredViewAsType(source, R.id.tv_reply_to_friend, "field 'tvReplyFriendNickname'", TextView.class);
    target.tvReplyContent = Utils.findRequiredViewAsType(source, R.id.tv_reply_to_content, "field 'tvReplyContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_cancel_reply, "field 'ivCancelReply' and method 'onViewClicked'");
    target.ivCancelReply = Utils.castView(view, R.id.iv_cancel_reply, "field 'ivCancelReply'", ImageView.class);
    ivCancelReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlRootView = Utils.findRequiredViewAsType(source, R.id.rl_root_view, "field 'rlRootView'", RelativeLayout.class);
    target.rlRecordVoice = Utils.findRequiredViewAsType(source, R.id.rl_record_voice, "field 'rlRecordVoice'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_music_start, "field 'tvMusicStart' and method 'onViewClicked'");
    target.tvMusicStart = Utils.castView(view, R.id.tv_music_start, "field 'tvMusicStart'", TextView.class);
    tvMusicStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivFriendLevel = Utils.findRequiredViewAsType(source, R.id.iv_friend_level, "field 'ivFriendLevel'", ImageView.class);
    target.rlRightBot = Utils.findRequiredViewAsType(source, R.id.rl_right_bot, "field 'rlRightBot'", RelativeLayout.class);
    // These two are checked as AppCompatTextView. A TextView tag in the layout passes only if the
    // inflater turns it into AppCompatTextView, as AppCompat's layout inflater does for activities
    // that use it; otherwise the check throws.
    target.tvChatFreeCount = Utils.findRequiredViewAsType(source, R.id.tv_chat_free_count, "field 'tvChatFreeCount'", AppCompatTextView.class);
    // The last lookup. If it succeeds, the constructor returns with every target field listed here
    // filled and all 25 listeners attached.
    target.tvChatStar_balance = Utils.findRequiredViewAsType(source, R.id.tv_chat_star_balance, "field 'tvChatStar_balance'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    // Copies the target into a local before clearing the field, so the field writes below still
    // reach the activity while the binding already counts as unbound.
    ChattingMessageActivity target = this.target;
    // A second unbind() throws IllegalStateException with this message, instead of failing with a
    // NullPointerException on the first field write below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first is what makes unbind() one-shot: any later call sees null and
    // throws above.
    this.target = null;

    // Nulls the activity's view fields in lookup order, so the activity stops holding views of its
    // old hierarchy. Code in the activity that runs after this sees null in these fields and has
    // to check before use.
    target.ivBack = null;
    target.tvNameChat = null;
    target.mRecyclerView = null;
    target.ivMoreChatInput = null;
    target.edChatInput = null;
    target.ivExpression = null;
    target.ivSend = null;
    target.ivVoice = null;
    target.ivChatVoice = null;
    target.tvHoldAndTalk = null;
    target.rlChat = null;
    target.rlVoiceDown = null;
    target.ivVoiceDown = null;
    target.ivAnim = null;
    target.tvTimeDown = null;
    target.ivDeleteVoice = null;
    target.ivVoicePlay = null;
    target.sbVoice = null;
    target.voiceWave = null;
    target.tvVoiceCurientTime = null;
    target.ivSendVoice = null;
    target.rlVoice = null;
    target.rlBottom = null;
    target.rlLock = null;
    target.tvCancel = null;
    target.ivArrowCacel = null;
    target.llCacel = null;
    target.ivVoiceStop = null;
    target.ivLock = null;
    target.ivArrowTop = null;
    target.ivRedDot = null;
    target.vpComplateEmotionLayout = null;
    target.llRootEmojiPanel = null;
    target.rlContent = null;
    target.llPointGroup = null;
    target.llChatTop = null;
    target.tvSelecterTitle = null;
    target.tvSelecterCacel = null;
    target.line = null;
    target.ivFowardSelect = null;
    target.ivDeleteSelect = null;
    target.ivDownSelect = null;
    target.rlSelectorBootom = null;
    target.ivMore = null;
    target.ivMute = null;
    target.tvUnreadCount = null;
    target.tvAnnout = null;
    target.ivHideAnnout = null;
    target.ivSelectedAnnout = null;
    target.rlAnnout = null;
    target.tvPulishMan = null;
    target.tvGroupMemberCount = null;
    target.rlUnreadTip = null;
    target.llNewRedPacket = null;
    target.tvUnreadTextThis = null;
    target.ivBackgroundImage = null;
    target.rlBack = null;
    target.llNameChat = null;
    target.rlTop = null;
    target.ivUpUnread = null;
    target.tvMemberCallStatus = null;
    target.rlCallStatus = null;
    target.tvJoinTitle = null;
    target.rvJoinMember = null;
    target.tvJoinCacel = null;
    target.tvJoinSure = null;
    target.rlJoinCall = null;
    target.rlCallPart = null;
    target.rlRightBtn = null;
    target.rvBottomChoice = null;
    target.vpBottomChoice = null;
    target.llBottomChoiceIndicator = null;
    target.ivConIcon = null;
    target.ivMoreChatMedia = null;
    target.etPublicSearch = null;
    target.llPublicSearch = null;
    target.ivSearchDelete = null;
    target.rlReply = null;
    target.ivReplyMediaPic = null;
    target.tvReplyFriendNickname = null;
    target.tvReplyContent = null;
    target.ivCancelReply = null;
    target.rlRootView = null;
    target.rlRecordVoice = null;
    target.tvMusicStart = null;
    target.ivFriendLevel = null;
    target.rlRightBot = null;
    target.tvChatFreeCount = null;
    target.tvChatStar_balance = null;

    // Listeners are removed through the binding's own saved references, because the activity
    // fields were nulled just above. Each listener captured the constructor's target parameter, so
    // nulling this.target alone does not release it; until setOnClickListener(null) runs, a click
    // could still call into the activity.
    ivBackView.setOnClickListener(null);
    // Dropping the saved view means the binding itself no longer holds the old hierarchy.
    ivBackView = null;
    ivMoreChatInputView.setOnClickListener(null);
    ivMoreChatInputView = null;
    ivSendView.setOnClickListener(null);
    ivSendView = null;
    ivVoiceDownView.setOnClickListener(null);
    ivVoiceDownView = null;
    ivDeleteVoiceView.setOnClickListener(null);
    ivDeleteVoiceView = null;
    ivVoicePlayView.setOnClickListener(null);
    ivVoicePlayView = null;
    ivSendVoiceView.setOnClickListener(null);
    ivSendVoiceView = null;
    rlLockView.setOnClickListener(null);
    rlLockView = null;
    llCacelView.setOnClickListener(null);
    llCacelView = null;
    rlContentView.setOnClickListener(null);
    rlContentView = null;
    tvSelecterCacelView.setOnClickListener(null);
    tvSelecterCacelView = null;
    ivFowardSelectView.setOnClickListener(null);
    ivFowardSelectView = null;
    ivDeleteSelectView.setOnClickListener(null);
    ivDeleteSelectView = null;
    ivDownSelectView.setOnClickListener(null);
    ivDownSelectView = null;
    ivMoreView.setOnClickListener(null);
    ivMoreView = null;
    ivHideAnnoutView.setOnClickListener(null);
    ivHideAnnoutView = null;
    ivSelectedAnnoutView.setOnClickListener(null);
    ivSelectedAnnoutView = null;
    ivBackgroundImageView.setOnClickListener(null);
    ivBackgroundImageView = null;
    rlCallStatusView.setOnClickListener(null);
    rlCallStatusView = null;
    tvJoinCacelView.setOnClickListener(null);
    tvJoinCacelView = null;
    tvJoinSureView.setOnClickListener(null);
    tvJoinSureView = null;
    ivConIconView.setOnClickListener(null);
    ivConIconView = null;
    ivMoreChatMediaView.setOnClickListener(null);
    ivMoreChatMediaView = null;
    ivCancelReplyView.setOnClickListener(null);
    ivCancelReplyView = null;
    // tvMusicStartView is the last of the 25. A new clickable view needs its own field, its
    // listener block in the constructor and a matching pair of lines here, or its listener keeps
    // reaching the activity after unbind().
    tvMusicStartView.setOnClickListener(null);
    tvMusicStartView = null;
  }
}

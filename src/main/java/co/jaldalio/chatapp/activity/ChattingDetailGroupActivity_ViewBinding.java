/*
 * Binds the group chat detail screen's views into the fields of a ChattingDetailGroupActivity and
 * routes clicks on 14 of them to its single onViewClicked(View) method. The constructor looks up
 * each view under the source view by resource id, checks its type, stores it on the target, and
 * for clickable views keeps a private reference and attaches a debouncing listener. unbind()
 * undoes this: it clears all 24 target fields, detaches each listener and drops the kept
 * references. It may run only once per instance, since a second call finds target already null and
 * throws.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class ChattingDetailGroupActivity_ViewBinding implements Unbinder {

  /**
   * Activity being bound; it is set to null by unbind(), which is also how a repeated unbind() is
   * detected.
   */
  private ChattingDetailGroupActivity target;

  /**
   * Each private *View field holds a clickable view found in the constructor so unbind() can
   * remove its listener. These fields are needed because the target's own fields are cleared
   * before the listeners are removed.
   */
  private View ivBackView;

  private View ivQrView;

  private View ivIconGroupView;

  private View rlEditeGroupIconView;

  private View rlGroupMemberView;

  private View rlGroupNameView;

  private View rlGroupAnnouncementView;

  private View rlGroupManagementView;

  private View rlEmptyChatContentView;

  private View rlComplaintView;

  private View rlDeleteAndQuitView;

  private View ivCamareIconView;

  private View rlFindChatContentView;

  private View rlSettingChatBackgroundImagesView;

  /**
   * Binds against the activity's whole window by using its decor view as the root for every id
   * lookup. The content view must already be set, or the required lookups throw.
   */
  public ChattingDetailGroupActivity_ViewBinding(ChattingDetailGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: if an id is absent under source, or the view is not of the declared
   * class, the ButterKnife Utils call throws an IllegalStateException naming the field, so the
   * layout must contain all 24 ids.
   */
  public ChattingDetailGroupActivity_ViewBinding(final ChattingDetailGroupActivity target,
      View source) {
    this.target = target;

    View view;
    // Clickable views are found as plain Views first so the same reference can serve as the
    // listener host and be kept in a private field; castView then checks and narrows the type for
    // the target field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, so a fast double tap reaches onViewClicked once. The anonymous listener captures
    // target, which is why unbind() must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All 14 listeners call the same method with the clicked view, so onViewClicked has to
        // tell the cases apart by the view, for example by v.getId().
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qr, "field 'ivQr' and method 'onViewClicked'");
    target.ivQr = Utils.castView(view, R.id.iv_qr, "field 'ivQr'", ImageView.class);
    ivQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handling are bound directly with findRequiredViewAsType, which combines
    // the lookup and the type check and keeps no private reference.
    target.llChatTop = Utils.findRequiredViewAsType(source, R.id.ll_chat_top, "field 'llChatTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_icon_group, "field 'ivIconGroup' and method 'onViewClicked'");
    // ivIconGroup is checked against the app's CircleImageView, so the layout must use that class
    // for this id, not a plain ImageView.
    target.ivIconGroup = Utils.castView(view, R.id.iv_icon_group, "field 'ivIconGroup'", CircleImageView.class);
    ivIconGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edite_group_icon, "field 'rlEditeGroupIcon' and method 'onViewClicked'");
    target.rlEditeGroupIcon = Utils.castView(view, R.id.rl_edite_group_icon, "field 'rlEditeGroupIcon'", RelativeLayout.class);
    rlEditeGroupIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvGroupMember = Utils.findRequiredViewAsType(source, R.id.tv_group_member, "field 'tvGroupMember'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_member, "field 'rlGroupMember' and method 'onViewClicked'");
    target.rlGroupMember = Utils.castView(view, R.id.rl_group_member, "field 'rlGroupMember'", RelativeLayout.class);
    rlGroupMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.ivGroupNameMore = Utils.findRequiredViewAsType(source, R.id.iv_group_name_more, "field 'ivGroupNameMore'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_name, "field 'rlGroupName' and method 'onViewClicked'");
    target.rlGroupName = Utils.castView(view, R.id.rl_group_name, "field 'rlGroupName'", RelativeLayout.class);
    rlGroupNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvGroupAnnouncement = Utils.findRequiredViewAsType(source, R.id.tv_group_announcement, "field 'tvGroupAnnouncement'", TextView.class);
    target.ivGroupAnnouncement = Utils.findRequiredViewAsType(source, R.id.iv_group_announcement, "field 'ivGroupAnnouncement'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_announcement, "field 'rlGroupAnnouncement' and method 'onViewClicked'");
    target.rlGroupAnnouncement = Utils.castView(view, R.id.rl_group_announcement, "field 'rlGroupAnnouncement'", RelativeLayout.class);
    rlGroupAnnouncementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivGroupManagement = Utils.findRequiredViewAsType(source, R.id.iv_group_management, "field 'ivGroupManagement'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_management, "field 'rlGroupManagement' and method 'onViewClicked'");
    target.rlGroupManagement = Utils.castView(view, R.id.rl_group_management, "field 'rlGroupManagement'", RelativeLayout.class);
    rlGroupManagementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two switches only get fields here; this class attaches no listener to them.
    target.swAllowNoInterruption = Utils.findRequiredViewAsType(source, R.id.sw_allow_no_interruption, "field 'swAllowNoInterruption'", SwitchCompat.class);
    target.swAllowTopChat = Utils.findRequiredViewAsType(source, R.id.sw_allow_top_chat, "field 'swAllowTopChat'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.rl_empty_chat_content, "field 'rlEmptyChatContent' and method 'onViewClicked'");
    target.rlEmptyChatContent = Utils.castView(view, R.id.rl_empty_chat_content, "field 'rlEmptyChatContent'", RelativeLayout.class);
    rlEmptyChatContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_complaint, "field 'rlComplaint' and method 'onViewClicked'");
    target.rlComplaint = Utils.castView(view, R.id.rl_complaint, "field 'rlComplaint'", RelativeLayout.class);
    rlComplaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDeleteAndQuit = Utils.findRequiredViewAsType(source, R.id.tv_delete_and_quit, "field 'tvDeleteAndQuit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_delete_and_quit, "field 'rlDeleteAndQuit' and method 'onViewClicked'");
    target.rlDeleteAndQuit = Utils.castView(view, R.id.rl_delete_and_quit, "field 'rlDeleteAndQuit'", RelativeLayout.class);
    rlDeleteAndQuitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camare_icon, "field 'ivCamareIcon' and method 'onViewClicked'");
    target.ivCamareIcon = Utils.castView(view, R.id.iv_camare_icon, "field 'ivCamareIcon'", ImageView.class);
    ivCamareIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_find_chat_content, "field 'rlFindChatContent' and method 'onViewClicked'");
    target.rlFindChatContent = Utils.castView(view, R.id.rl_find_chat_content, "field 'rlFindChatContent'", RelativeLayout.class);
    rlFindChatContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting_chat_background_images, "field 'rlSettingChatBackgroundImages' and method 'onViewClicked'");
    target.rlSettingChatBackgroundImages = Utils.castView(view, R.id.rl_setting_chat_background_images, "field 'rlSettingChatBackgroundImages'", RelativeLayout.class);
    rlSettingChatBackgroundImagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target into a local and clears the field before anything else, so a second call to
    // unbind() fails fast with the exception below.
    ChattingDetailGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field on the activity, including the ten bound without listeners, so the
    // activity keeps no view references after unbinding.
    target.ivBack = null;
    target.ivQr = null;
    target.llChatTop = null;
    target.ivIconGroup = null;
    target.rlEditeGroupIcon = null;
    target.tvGroupMember = null;
    target.rlGroupMember = null;
    target.tvGroupName = null;
    target.ivGroupNameMore = null;
    target.rlGroupName = null;
    target.tvGroupAnnouncement = null;
    target.ivGroupAnnouncement = null;
    target.rlGroupAnnouncement = null;
    target.ivGroupManagement = null;
    target.rlGroupManagement = null;
    target.swAllowNoInterruption = null;
    target.swAllowTopChat = null;
    target.rlEmptyChatContent = null;
    target.rlComplaint = null;
    target.tvDeleteAndQuit = null;
    target.rlDeleteAndQuit = null;
    target.ivCamareIcon = null;
    target.rlFindChatContent = null;
    target.rlSettingChatBackgroundImages = null;

    // Sets each listener to null before dropping the kept reference, which releases the anonymous
    // listener and the activity it captured. This must come after the lookups in the constructor
    // succeeded; if any lookup threw, no binding object exists to unbind.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivQrView.setOnClickListener(null);
    ivQrView = null;
    ivIconGroupView.setOnClickListener(null);
    ivIconGroupView = null;
    rlEditeGroupIconView.setOnClickListener(null);
    rlEditeGroupIconView = null;
    rlGroupMemberView.setOnClickListener(null);
    rlGroupMemberView = null;
    rlGroupNameView.setOnClickListener(null);
    rlGroupNameView = null;
    rlGroupAnnouncementView.setOnClickListener(null);
    rlGroupAnnouncementView = null;
    rlGroupManagementView.setOnClickListener(null);
    rlGroupManagementView = null;
    rlEmptyChatContentView.setOnClickListener(null);
    rlEmptyChatContentView = null;
    rlComplaintView.setOnClickListener(null);
    rlComplaintView = null;
    rlDeleteAndQuitView.setOnClickListener(null);
    rlDeleteAndQuitView = null;
    ivCamareIconView.setOnClickListener(null);
    ivCamareIconView = null;
    rlFindChatContentView.setOnClickListener(null);
    rlFindChatContentView = null;
    rlSettingChatBackgroundImagesView.setOnClickListener(null);
    rlSettingChatBackgroundImagesView = null;
  }
}

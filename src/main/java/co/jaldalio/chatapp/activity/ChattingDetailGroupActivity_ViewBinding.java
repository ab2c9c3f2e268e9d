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

  private ChattingDetailGroupActivity target;

  private View view7f0a02fd;

  private View view7f0a03d7;

  private View view7f0a037b;

  private View view7f0a06ce;

  private View view7f0a06f6;

  private View view7f0a06f7;

  private View view7f0a06ef;

  private View view7f0a06f2;

  private View view7f0a06d8;

  private View view7f0a06b3;

  private View view7f0a06be;

  private View view7f0a030b;

  private View view7f0a06da;

  private View view7f0a0778;

  public ChattingDetailGroupActivity_ViewBinding(ChattingDetailGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChattingDetailGroupActivity_ViewBinding(final ChattingDetailGroupActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f0a02fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qr, "field 'ivQr' and method 'onViewClicked'");
    target.ivQr = Utils.castView(view, R.id.iv_qr, "field 'ivQr'", ImageView.class);
    view7f0a03d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llChatTop = Utils.findRequiredViewAsType(source, R.id.ll_chat_top, "field 'llChatTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_icon_group, "field 'ivIconGroup' and method 'onViewClicked'");
    target.ivIconGroup = Utils.castView(view, R.id.iv_icon_group, "field 'ivIconGroup'", CircleImageView.class);
    view7f0a037b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edite_group_icon, "field 'rlEditeGroupIcon' and method 'onViewClicked'");
    target.rlEditeGroupIcon = Utils.castView(view, R.id.rl_edite_group_icon, "field 'rlEditeGroupIcon'", RelativeLayout.class);
    view7f0a06ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvGroupMember = Utils.findRequiredViewAsType(source, R.id.tv_group_member, "field 'tvGroupMember'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_member, "field 'rlGroupMember' and method 'onViewClicked'");
    target.rlGroupMember = Utils.castView(view, R.id.rl_group_member, "field 'rlGroupMember'", RelativeLayout.class);
    view7f0a06f6 = view;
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
    view7f0a06f7 = view;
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
    view7f0a06ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivGroupManagement = Utils.findRequiredViewAsType(source, R.id.iv_group_management, "field 'ivGroupManagement'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_management, "field 'rlGroupManagement' and method 'onViewClicked'");
    target.rlGroupManagement = Utils.castView(view, R.id.rl_group_management, "field 'rlGroupManagement'", RelativeLayout.class);
    view7f0a06f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.swAllowNoInterruption = Utils.findRequiredViewAsType(source, R.id.sw_allow_no_interruption, "field 'swAllowNoInterruption'", SwitchCompat.class);
    target.swAllowTopChat = Utils.findRequiredViewAsType(source, R.id.sw_allow_top_chat, "field 'swAllowTopChat'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.rl_empty_chat_content, "field 'rlEmptyChatContent' and method 'onViewClicked'");
    target.rlEmptyChatContent = Utils.castView(view, R.id.rl_empty_chat_content, "field 'rlEmptyChatContent'", RelativeLayout.class);
    view7f0a06d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_complaint, "field 'rlComplaint' and method 'onViewClicked'");
    target.rlComplaint = Utils.castView(view, R.id.rl_complaint, "field 'rlComplaint'", RelativeLayout.class);
    view7f0a06b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDeleteAndQuit = Utils.findRequiredViewAsType(source, R.id.tv_delete_and_quit, "field 'tvDeleteAndQuit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_delete_and_quit, "field 'rlDeleteAndQuit' and method 'onViewClicked'");
    target.rlDeleteAndQuit = Utils.castView(view, R.id.rl_delete_and_quit, "field 'rlDeleteAndQuit'", RelativeLayout.class);
    view7f0a06be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camare_icon, "field 'ivCamareIcon' and method 'onViewClicked'");
    target.ivCamareIcon = Utils.castView(view, R.id.iv_camare_icon, "field 'ivCamareIcon'", ImageView.class);
    view7f0a030b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_find_chat_content, "field 'rlFindChatContent' and method 'onViewClicked'");
    target.rlFindChatContent = Utils.castView(view, R.id.rl_find_chat_content, "field 'rlFindChatContent'", RelativeLayout.class);
    view7f0a06da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting_chat_background_images, "field 'rlSettingChatBackgroundImages' and method 'onViewClicked'");
    target.rlSettingChatBackgroundImages = Utils.castView(view, R.id.rl_setting_chat_background_images, "field 'rlSettingChatBackgroundImages'", RelativeLayout.class);
    view7f0a0778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChattingDetailGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    view7f0a02fd.setOnClickListener(null);
    view7f0a02fd = null;
    view7f0a03d7.setOnClickListener(null);
    view7f0a03d7 = null;
    view7f0a037b.setOnClickListener(null);
    view7f0a037b = null;
    view7f0a06ce.setOnClickListener(null);
    view7f0a06ce = null;
    view7f0a06f6.setOnClickListener(null);
    view7f0a06f6 = null;
    view7f0a06f7.setOnClickListener(null);
    view7f0a06f7 = null;
    view7f0a06ef.setOnClickListener(null);
    view7f0a06ef = null;
    view7f0a06f2.setOnClickListener(null);
    view7f0a06f2 = null;
    view7f0a06d8.setOnClickListener(null);
    view7f0a06d8 = null;
    view7f0a06b3.setOnClickListener(null);
    view7f0a06b3 = null;
    view7f0a06be.setOnClickListener(null);
    view7f0a06be = null;
    view7f0a030b.setOnClickListener(null);
    view7f0a030b = null;
    view7f0a06da.setOnClickListener(null);
    view7f0a06da = null;
    view7f0a0778.setOnClickListener(null);
    view7f0a0778 = null;
  }
}

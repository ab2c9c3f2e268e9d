/*
 * Binds GroupTypeActivity's annotated views from a view hierarchy and sends clicks on five of them
 * through debounced listeners to its onViewClicked. The constructor fills each activity field by
 * id, and for clickable views it also keeps the view here. unbind nulls the activity's fields,
 * then detaches and drops those kept views. A second unbind throws because target is cleared
 * first.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class GroupTypeActivity_ViewBinding implements Unbinder {
  private GroupTypeActivity target;

  /**
   * These five view fields exist only so unbind can remove the listeners set in the constructor.
   */
  private View ivBackView;

  private View tvDoneView;

  private View rlGroupPublicView;

  private View rlGroupPrivateView;

  private View ivEditeClearView;

  public GroupTypeActivity_ViewBinding(GroupTypeActivity target) {
    // The default source is the window's decor view, so the content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public GroupTypeActivity_ViewBinding(final GroupTypeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent; castView then throws if
    // the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Repeat clicks arriving before the previous click is handled are dropped, so one tap gives
    // one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'tvDone' and method 'onViewClicked'");
    target.tvDone = Utils.castView(view, R.id.tv_done, "field 'tvDone'", TextView.class);
    tvDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llChatTop = Utils.findRequiredViewAsType(source, R.id.ll_chat_top, "field 'llChatTop'", RelativeLayout.class);
    // findRequiredViewAsType does the lookup and the cast in one step for views that only need a
    // field and no listener.
    target.ivPublic = Utils.findRequiredViewAsType(source, R.id.iv_public, "field 'ivPublic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_public, "field 'rlGroupPublic' and method 'onViewClicked'");
    target.rlGroupPublic = Utils.castView(view, R.id.rl_group_public, "field 'rlGroupPublic'", RelativeLayout.class);
    rlGroupPublicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivPrivate = Utils.findRequiredViewAsType(source, R.id.iv_private, "field 'ivPrivate'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_private, "field 'rlGroupPrivate' and method 'onViewClicked'");
    target.rlGroupPrivate = Utils.castView(view, R.id.rl_group_private, "field 'rlGroupPrivate'", RelativeLayout.class);
    rlGroupPrivateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvGroupTypeTips = Utils.findRequiredViewAsType(source, R.id.tv_group_type_tips, "field 'tvGroupTypeTips'", TextView.class);
    // etGroupLink and rlGroupLink are bound as fields only; no listener is set for them here.
    target.etGroupLink = Utils.findRequiredViewAsType(source, R.id.et_group_link, "field 'etGroupLink'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_edite_clear, "field 'ivEditeClear' and method 'onViewClicked'");
    target.ivEditeClear = Utils.castView(view, R.id.iv_edite_clear, "field 'ivEditeClear'", ImageView.class);
    ivEditeClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlGroupLink = Utils.findRequiredViewAsType(source, R.id.rl_group_link, "field 'rlGroupLink'", RelativeLayout.class);
    // No listener is set on the switch here; GroupTypeActivity attaches its own once group info
    // has loaded.
    target.swAllowSaveContent = Utils.findRequiredViewAsType(source, R.id.sw_allow_save_content, "field 'swAllowSaveContent'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    GroupTypeActivity target = this.target;
    // Clearing target first makes any later unbind fail here instead of touching fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, so activity code running after unbind sees null views.
    target.ivBack = null;
    target.tvNormal = null;
    target.tvDone = null;
    target.llChatTop = null;
    target.ivPublic = null;
    target.rlGroupPublic = null;
    target.ivPrivate = null;
    target.rlGroupPrivate = null;
    target.tvGroupTypeTips = null;
    target.etGroupLink = null;
    target.ivEditeClear = null;
    target.rlGroupLink = null;
    target.swAllowSaveContent = null;

    // Detaching listeners removes each anonymous listener's reference to the activity before the
    // kept views are dropped.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
    rlGroupPublicView.setOnClickListener(null);
    rlGroupPublicView = null;
    rlGroupPrivateView.setOnClickListener(null);
    rlGroupPrivateView = null;
    ivEditeClearView.setOnClickListener(null);
    ivEditeClearView = null;
  }
}

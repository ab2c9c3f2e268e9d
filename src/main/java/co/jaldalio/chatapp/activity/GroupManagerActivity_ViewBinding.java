/*
 * Connects GroupManagerActivity to its layout by looking up nineteen views by id into the
 * activity's fields. Ten of them also get a debouncing click listener that passes the clicked view
 * to the activity's single onViewClicked(View). The ten clickable views are also kept in private
 * fields, because unbind() needs them to detach those listeners after it has nulled the activity's
 * fields. A binding is used once: it is built after the layout is set, and a second unbind throws.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

/**
 * Binds the group management views; the ten clickable ones call onViewClicked(View).
 */
public class GroupManagerActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is null after unbind, and a repeated unbind is detected from
   * that.
   */
  private GroupManagerActivity target;

  /**
   * This and the nine view fields below keep the clickable views only so unbind can remove their
   * listeners; the activity's own fields are already nulled by then.
   */
  private View viewIvBack;

  private View viewTvDone;

  private View viewTvEditGroupIcon;

  private View viewIvEditeClear;

  private View viewRlGroupType;

  private View viewRlGroupManager;

  private View viewRlGroupPermissions;

  private View viewRlGroupRemovedMember;

  private View viewRlGroupDissolve;

  private View viewRlGroupUp;

  /**
   * The single-argument form searches the whole window from its decor view, so setContentView must
   * already have run.
   */
  public GroupManagerActivity_ViewBinding(GroupManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup below throws an IllegalStateException on a missing id or a wrong class,
   * so a layout change that drops or retypes one of these views fails here and not later.
   */
  public GroupManagerActivity_ViewBinding(final GroupManagerActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and the method, so the exception from a missing id or a
    // wrong view class points at them.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // Every listener captures the final target parameter, so clicks keep reaching the activity
    // until unbind removes them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'tvDone' and method 'onViewClicked'");
    target.tvDone = Utils.castView(view, R.id.tv_done, "field 'tvDone'", TextView.class);
    viewTvDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ivGroupIcon must be the app's CircleImageView in the layout, otherwise the typed lookup
    // throws.
    target.ivGroupIcon = Utils.findRequiredViewAsType(source, R.id.iv_group_icon, "field 'ivGroupIcon'", CircleImageView.class);
    // The lookups do not depend on each other, so their order does not matter; each id only has to
    // exist under the source view.
    view = Utils.findRequiredView(source, R.id.rl_group_up, "field 'rlGroupUp' and method 'onViewClicked'");
    target.rlGroupUp = Utils.castView(view, R.id.rl_group_up, "field 'rlGroupUp'", RelativeLayout.class);
    viewRlGroupUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_group_icon, "field 'tvEditIcon' and method 'onViewClicked'");
    target.tvEditIcon = Utils.castView(view, R.id.tv_edit_group_icon, "field 'tvEditIcon'", TextView.class);
    viewTvEditGroupIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvGroupUp = Utils.findRequiredViewAsType(source, R.id.tv_group_up, "field 'tvGroupUp'", TextView.class);
    // No listener is attached to etGroupName here; the binding only stores the reference.
    target.etGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'etGroupName'", EditText.class);
    // The lookup uses the id iv_edite_clear while the field is ivEditClear; only the id decides
    // which view is found.
    view = Utils.findRequiredView(source, R.id.iv_edite_clear, "field 'ivEditClear' and method 'onViewClicked'");
    target.ivEditClear = Utils.castView(view, R.id.iv_edite_clear, "field 'ivEditClear'", ImageView.class);
    viewIvEditeClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'tvLength'", TextView.class);
    target.tvGroupType = Utils.findRequiredViewAsType(source, R.id.tv_group_type, "field 'tvGroupType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_type, "field 'rlGroupType' and method 'onViewClicked'");
    target.rlGroupType = Utils.castView(view, R.id.rl_group_type, "field 'rlGroupType'", RelativeLayout.class);
    viewRlGroupType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llGroupInfo = Utils.findRequiredViewAsType(source, R.id.ll_group_info, "field 'llGroupInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_group_permissions, "field 'rlGroupPermission' and method 'onViewClicked'");
    target.rlGroupPermission = Utils.castView(view, R.id.rl_group_permissions, "field 'rlGroupPermission'", RelativeLayout.class);
    viewRlGroupPermissions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_group_removed_member, "field 'rlGroupRemoved' and method 'onViewClicked'");
    target.rlGroupRemoved = Utils.castView(view, R.id.rl_group_removed_member, "field 'rlGroupRemoved'", RelativeLayout.class);
    viewRlGroupRemovedMember = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This is bound with the untyped findRequiredView, so the field accepts any View subclass in
    // the layout.
    target.viewGroupManger = Utils.findRequiredView(source, R.id.view_group_manger, "field 'viewGroupManger'");
    view = Utils.findRequiredView(source, R.id.rl_group_manager, "field 'rlGroupManager' and method 'onViewClicked'");
    target.rlGroupManager = Utils.castView(view, R.id.rl_group_manager, "field 'rlGroupManager'", RelativeLayout.class);
    viewRlGroupManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field and the id both use the name rl_group_dissolve; the listener view is kept
    // separately as viewRlGroupDissolve.
    view = Utils.findRequiredView(source, R.id.rl_group_dissolve, "field 'rl_group_dissolve' and method 'onViewClicked'");
    target.rl_group_dissolve = Utils.castView(view, R.id.rl_group_dissolve, "field 'rl_group_dissolve'", RelativeLayout.class);
    viewRlGroupDissolve = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llMaster = Utils.findRequiredViewAsType(source, R.id.ll_master, "field 'llMaster'", LinearLayout.class);
    // llChatTop must be a RelativeLayout for the typed lookup to succeed.
    target.llChatTop = Utils.findRequiredViewAsType(source, R.id.ll_chat_top, "field 'llChatTop'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GroupManagerActivity target = this.target;
    // This throws on a second call because the first call cleared target on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so the activity keeps no reference to views of a torn-down
    // layout; a field added to the constructor needs a matching line here.
    target.ivBack = null;
    target.tvDone = null;
    target.ivGroupIcon = null;
    target.rlGroupUp = null;
    target.tvEditIcon = null;
    target.tvGroupUp = null;
    target.etGroupName = null;
    target.ivEditClear = null;
    target.tvLength = null;
    target.tvGroupType = null;
    target.rlGroupType = null;
    target.llGroupInfo = null;
    target.rlGroupPermission = null;
    target.rlGroupRemoved = null;
    target.viewGroupManger = null;
    target.rlGroupManager = null;
    target.rl_group_dissolve = null;
    target.llMaster = null;
    target.llChatTop = null;

    // Each stored view has its listener cleared before its field is dropped, so no listener
    // holding the activity stays attached to a view.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvDone.setOnClickListener(null);
    viewTvDone = null;
    viewTvEditGroupIcon.setOnClickListener(null);
    viewTvEditGroupIcon = null;
    viewIvEditeClear.setOnClickListener(null);
    viewIvEditeClear = null;
    viewRlGroupType.setOnClickListener(null);
    viewRlGroupType = null;
    viewRlGroupManager.setOnClickListener(null);
    viewRlGroupManager = null;
    viewRlGroupPermissions.setOnClickListener(null);
    viewRlGroupPermissions = null;
    viewRlGroupRemovedMember.setOnClickListener(null);
    viewRlGroupRemovedMember = null;
    viewRlGroupDissolve.setOnClickListener(null);
    viewRlGroupDissolve = null;
    viewRlGroupUp.setOnClickListener(null);
    viewRlGroupUp = null;
  }
}

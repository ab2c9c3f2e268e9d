/*
 * Binds ModifyFriendRemakeActivity's annotated fields to views in a given root view. The
 * constructor looks up each id, casts it to the field's type and stores it on the target. Four
 * views get a debouncing click listener that forwards to the activity's onViewClicked, and their
 * view references are kept here so unbind can detach those listeners. unbind nulls the target's
 * fields and this object's references, and may only be called once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

/**
 * Holds the target and the four clickable views between binding and unbind.
 */
public class ModifyFriendRemakeActivity_ViewBinding implements Unbinder {
  private ModifyFriendRemakeActivity target;

  private View ivNormalBackView;

  private View btnRightView;

  private View ivFriendverifyDeleteView;

  private View tvLabelNameView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set.
   */
  public ModifyFriendRemakeActivity_ViewBinding(ModifyFriendRemakeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModifyFriendRemakeActivity_ViewBinding(final ModifyFriendRemakeActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and method and appears in the error raised when the
    // id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, which keeps
    // a double tap from running onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handling are found and cast in one step.
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVerifyTip = Utils.findRequiredViewAsType(source, R.id.tv_verify_tip, "field 'tvVerifyTip'", TextView.class);
    target.etVerifyMsg = Utils.findRequiredViewAsType(source, R.id.et_verify_msg, "field 'etVerifyMsg'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_friendverify_delete, "field 'ivFriendverifyDelete' and method 'onViewClicked'");
    target.ivFriendverifyDelete = Utils.castView(view, R.id.iv_friendverify_delete, "field 'ivFriendverifyDelete'", ImageView.class);
    ivFriendverifyDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_label_name, "field 'tvLabelName' and method 'onViewClicked'");
    target.tvLabelName = Utils.castView(view, R.id.tv_label_name, "field 'tvLabelName'", TextView.class);
    tvLabelNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edTagdesInput = Utils.findRequiredViewAsType(source, R.id.ed_tagdes_input, "field 'edTagdesInput'", EditText.class);
    target.tvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'tvLength'", TextView.class);
    target.llTag = Utils.findRequiredViewAsType(source, R.id.ll_tag, "field 'llTag'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ModifyFriendRemakeActivity target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvVerifyTip = null;
    target.etVerifyMsg = null;
    target.ivFriendverifyDelete = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.tvLabelName = null;
    target.edTagdesInput = null;
    target.tvLength = null;
    target.llTag = null;

    // Detaching listeners releases the anonymous classes' hold on the activity.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    ivFriendverifyDeleteView.setOnClickListener(null);
    ivFriendverifyDeleteView = null;
    tvLabelNameView.setOnClickListener(null);
    tvLabelNameView = null;
  }
}

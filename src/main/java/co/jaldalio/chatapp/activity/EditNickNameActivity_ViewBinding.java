/*
 * Butter Knife binding for EditNickNameActivity. The constructor looks up every required view
 * under the root view and assigns it to the activity's fields. It also routes clicks on the back
 * and complete views to onViewClicked through debouncing listeners. unbind nulls those fields,
 * detaches the two listeners and can run only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class EditNickNameActivity_ViewBinding implements Unbinder {
  private EditNickNameActivity target;

  /**
   * These two views are kept only so that unbind can remove their click listeners.
   */
  private View ivBackView;
  private View tvCompleteView;

  /**
   * Uses the window's decor view as the root, so the layout must already be set when this runs.
   */
  public EditNickNameActivity_ViewBinding(EditNickNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditNickNameActivity_ViewBinding(final EditNickNameActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Butter Knife's debouncing listener ignores a second click in quick succession, so a double
    // tap on complete does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onViewClicked'");
    target.tvComplete = Utils.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    tvCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.edAccountInput = Utils.findRequiredViewAsType(source, R.id.ed_account_input, "field 'edAccountInput'", EditText.class);
    target.tvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'tvLength'", TextView.class);
    target.tvLimtInput = Utils.findRequiredViewAsType(source, R.id.tv_limt_input, "field 'tvLimtInput'", TextView.class);
    target.tvIdInputTip = Utils.findRequiredViewAsType(source, R.id.tv_id_input_tip, "field 'tvIdInputTip'", TextView.class);
    target.edAccountIdInput = Utils.findRequiredViewAsType(source, R.id.ed_account_id_input, "field 'edAccountIdInput'", EditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    EditNickNameActivity target = this.target;
    // A second unbind call throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvComplete = null;
    target.edAccountInput = null;
    target.tvLength = null;
    target.tvLimtInput = null;
    target.tvIdInputTip = null;
    target.edAccountIdInput = null;
    target.tvTitle = null;
    target.ivDelete = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvCompleteView.setOnClickListener(null);
    tvCompleteView = null;
  }
}

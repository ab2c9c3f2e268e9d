/*
 * Connects EditeGroupNameActivity to its layout. The constructor looks up five views by id in the
 * source view and assigns them to the activity's fields. It also sends clicks on the back,
 * complete and clear views to the activity's onViewClicked, which tells them apart by view id.
 * unbind reverses this by nulling the activity's fields and removing the three click listeners,
 * and it may be called only once.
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

public class EditeGroupNameActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value means the bindings have already
   * been cleared.
   */
  private EditeGroupNameActivity target;

  /**
   * Views that carry a listener are kept here so unbind can detach their listeners after the
   * activity's fields are nulled.
   */
  private View ivBackView;

  private View tvCompleteView;

  private View ivEdeteClearView;

  public EditeGroupNameActivity_ViewBinding(EditeGroupNameActivity target) {
    // With no explicit source, the window's decor view is searched, so the activity's layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EditeGroupNameActivity_ViewBinding(final EditeGroupNameActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with a message naming the field and method when the id is absent,
    // rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores a rapid repeat click before forwarding the view to
    // onViewClicked.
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
    // The input and the counter take no clicks, so they are only looked up and assigned, not kept
    // in a field here.
    target.edAccountInput = Utils.findRequiredViewAsType(source, R.id.ed_account_input, "field 'edAccountInput'", EditText.class);
    target.tvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'tvLength'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_edete_clear, "field 'ivEdeteClear' and method 'onViewClicked'");
    target.ivEdeteClear = Utils.castView(view, R.id.iv_edete_clear, "field 'ivEdeteClear'", ImageView.class);
    ivEdeteClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditeGroupNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvComplete = null;
    target.edAccountInput = null;
    target.tvLength = null;
    target.ivEdeteClear = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvCompleteView.setOnClickListener(null);
    tvCompleteView = null;
    ivEdeteClearView.setOnClickListener(null);
    ivEdeteClearView = null;
  }
}

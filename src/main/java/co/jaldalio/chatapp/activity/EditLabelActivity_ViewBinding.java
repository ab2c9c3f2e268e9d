/*
 * Finds the EditLabelActivity views by id under a root view, casts them into the activity's
 * fields, and sends taps on the back icon, complete button, clear icon and add-member text to
 * onViewClicked, which tells them apart by view id. A missing view, or one of the wrong type,
 * throws an exception naming the field from the quoted text. unbind clears the fields and
 * listeners and fails if it is called twice.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class EditLabelActivity_ViewBinding implements Unbinder {
  private EditLabelActivity target;

  /**
   * Keeps the four clickable views separately, so unbind can remove their listeners after the
   * activity fields are nulled.
   */
  private View ivNormalBackView;

  private View btnRightView;

  private View ivDeleteView;

  private View tvAddLabelView;

  /**
   * Searches from the window's decor view, which holds the layout only after the activity has set
   * its content view.
   */
  public EditLabelActivity_ViewBinding(EditLabelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditLabelActivity_ViewBinding(final EditLabelActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // Taps are debounced: after one is delivered, further taps on debounced views are dropped
    // until a posted re-enable task runs on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.etLabelName = Utils.findRequiredViewAsType(source, R.id.et_label_name, "field 'etLabelName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvLabelCount = Utils.findRequiredViewAsType(source, R.id.tv_label_count, "field 'tvLabelCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_label, "field 'tvAddLabel' and method 'onViewClicked'");
    target.tvAddLabel = Utils.castView(view, R.id.tv_add_label, "field 'tvAddLabel'", TextView.class);
    tvAddLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.labelMemberRv = Utils.findRequiredViewAsType(source, R.id.label_member_rv, "field 'labelMemberRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EditLabelActivity target = this.target;
    // A cleared target means unbind already ran, so a repeat call throws instead of working on
    // views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These lines mirror the constructor's assignments one for one, so a binding added there must
    // be cleared here too.
    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.etLabelName = null;
    target.ivDelete = null;
    target.tvLabelCount = null;
    target.tvAddLabel = null;
    target.labelMemberRv = null;

    // Each listener captures the activity, so it is detached to stop a surviving view from keeping
    // the activity reachable.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    tvAddLabelView.setOnClickListener(null);
    tvAddLabelView = null;
  }
}

/*
 * Looks up seven views of PersonReportActivity's layout by id and stores them in its fields. None
 * of them gets a listener, so unbind only has to null the fields. The binding is built once, after
 * the layout is set, and may be unbound only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class PersonReportActivity_ViewBinding implements Unbinder {
  private PersonReportActivity target;

  @UiThread
  public PersonReportActivity_ViewBinding(PersonReportActivity target) {
    // Searches the whole window from its decor view, so the content must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonReportActivity_ViewBinding(PersonReportActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given type.
    target.ivNormalBack = Utils.findRequiredViewAsType(source, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.reportRv = Utils.findRequiredViewAsType(source, R.id.report_rv, "field 'reportRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonReportActivity target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.reportRv = null;
  }
}

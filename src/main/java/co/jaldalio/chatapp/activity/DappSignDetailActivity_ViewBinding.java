/*
 * Connects DappSignDetailActivity's view fields to the layout views with matching ids and sends
 * clicks on both the back and history icons to the activity's single onClick, which tells them
 * apart by view id. unbind clears every field and detaches both listeners.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class DappSignDetailActivity_ViewBinding implements Unbinder {
  private DappSignDetailActivity target;

  /**
   * Kept so that unbind can detach the back icon's listener after the activity's field has been
   * nulled.
   */
  private View ivNormalBackView;

  /**
   * Kept for the same reason, for the history icon's listener.
   */
  private View ivHistoryView;

  public DappSignDetailActivity_ViewBinding(DappSignDetailActivity target) {
    // Lookups start from the activity window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public DappSignDetailActivity_ViewBinding(final DappSignDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field and method if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onClick'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener collapses rapid repeated clicks into a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    // The second click source follows the same pattern, so onClick receives the history icon's
    // view and matches it by id.
    view = Utils.findRequiredView(source, R.id.iv_history, "field 'ivHistory' and method 'onClick'");
    target.ivHistory = Utils.castView(view, R.id.iv_history, "field 'ivHistory'", ImageView.class);
    ivHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.tvTodaySignTitle = Utils.findRequiredViewAsType(source, R.id.tv_today_sign_title, "field 'tvTodaySignTitle'", TextView.class);
    target.tvTodaySignTask = Utils.findRequiredViewAsType(source, R.id.tv_today_sign_task, "field 'tvTodaySignTask'", TextView.class);
    target.rvSignTask = Utils.findRequiredViewAsType(source, R.id.rv_sign_task, "field 'rvSignTask'", RecyclerView.class);
    target.llSignTodayTop = Utils.findRequiredViewAsType(source, R.id.ll_sign_today_top, "field 'llSignTodayTop'", LinearLayout.class);
    target.rlNoData = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNoData'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DappSignDetailActivity target = this.target;
    // Target is read and nulled first, so a second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.ivHistory = null;
    target.rlTop = null;
    target.tvTodaySignTitle = null;
    target.tvTodaySignTask = null;
    target.rvSignTask = null;
    target.llSignTodayTop = null;
    target.rlNoData = null;

    // Listeners are removed through the stored views, because the activity's fields are already
    // null at this point.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    ivHistoryView.setOnClickListener(null);
    ivHistoryView = null;
  }
}

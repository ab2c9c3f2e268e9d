/*
 * Connects DappHistoryActivity's view fields to the layout views with matching ids and routes
 * clicks on the back icon to the activity's onClick; unbind later clears those references and the
 * listener.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class DappHistoryActivity_ViewBinding implements Unbinder {
  private DappHistoryActivity target;

  private View ivNormalBackView;

  public DappHistoryActivity_ViewBinding(DappHistoryActivity target) {
    // With only the activity given, lookups start from its window's decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public DappHistoryActivity_ViewBinding(final DappHistoryActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws an exception naming this field and method if the id is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onClick'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener collapses rapid repeated clicks into a single onClick call, so a
    // quick double tap does not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.rvSign = Utils.findRequiredViewAsType(source, R.id.rv_today_sign, "field 'rvSign'", RecyclerView.class);
    target.rlNoData = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNoData'", RelativeLayout.class);
    target.llSignHistory = Utils.findRequiredViewAsType(source, R.id.ll_sign_history, "field 'llSignHistory'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Target is read and nulled first, so a second call to unbind throws instead of clearing
    // twice.
    DappHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.rvSign = null;
    target.rlNoData = null;
    target.llSignHistory = null;

    // The listener is removed through the view stored here, because the activity's own field was
    // already nulled above.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
  }
}

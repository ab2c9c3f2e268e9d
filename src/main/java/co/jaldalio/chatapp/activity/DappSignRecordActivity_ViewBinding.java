/*
 * Connects DappSignRecordActivity's view fields to the layout views with matching ids and clears
 * them on unbind. It registers no click listeners, because the activity sets its back listener
 * itself in initView.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class DappSignRecordActivity_ViewBinding implements Unbinder {
  private DappSignRecordActivity target;

  public DappSignRecordActivity_ViewBinding(DappSignRecordActivity target) {
    // Lookups start from the activity window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public DappSignRecordActivity_ViewBinding(DappSignRecordActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if its id is missing from the layout.
    target.ivNormalBack = Utils.findRequiredViewAsType(source, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.rvSignRecord = Utils.findRequiredViewAsType(source, R.id.rv_sign_record, "field 'rvSignRecord'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DappSignRecordActivity target = this.target;
    // Target is read and nulled first, so a second call to unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.rvSignRecord = null;
  }
}

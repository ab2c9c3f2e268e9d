/*
 * Wires the views of a gift-record screen into fields of a GiftRecordActivity. Clicks on four of
 * them (back, more, currency type and time) go to the activity's single onViewClicked handler. The
 * constructor does every lookup against one root view. unbind later clears every field and
 * detaches the listeners, and it works only once per instance.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

/**
 * 红包记录
 */
public class GiftRecordActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields. It is set to null during unbind, which is how
   * a second unbind call is detected.
   */
  private GiftRecordActivity target;

  /**
   * Each clickable view is kept here as well as in the activity field, so its listener can still
   * be removed during unbind after the activity's fields are cleared.
   */
  private View ivNormalBackView;

  private View tvCurrencyTypeView;

  private View ivNormalMoreView;

  private View tvRedTimeView;

  /**
   * Uses the window's decor view as the root, so every id below is searched in the whole activity
   * window and the content view must already be set.
   */
  public GiftRecordActivity_ViewBinding(GiftRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GiftRecordActivity_ViewBinding(final GiftRecordActivity target, View source) {
    this.target = target;

    View view;
    // Fails immediately if the id is absent from the source tree; the quoted description names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debounced listener drops rapid repeat clicks before they reach onViewClicked, which must
    // tell the four clickable views apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_normal_more, "field 'ivNormalMore' and method 'onViewClicked'");
    target.ivNormalMore = Utils.castView(view, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    ivNormalMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_currency_type, "field 'tvCurrencyType' and method 'onViewClicked'");
    target.tvCurrencyType = Utils.castView(view, R.id.tv_currency_type, "field 'tvCurrencyType'", TextView.class);
    tvCurrencyTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_red_time, "field 'tvRedTime' and method 'onViewClicked'");
    target.tvRedTime = Utils.castView(view, R.id.tv_red_time, "field 'tvRedTime'", TextView.class);
    tvRedTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvReceiveRed = Utils.findRequiredViewAsType(source, R.id.rv_receive_red, "field 'rvReceiveRed'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GiftRecordActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.tvCurrencyType = null;
    target.tvRedTime = null;
    target.rvReceiveRed = null;

    // Removing the listeners stops the views from keeping a reference back to the activity through
    // the anonymous listener classes.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    ivNormalMoreView.setOnClickListener(null);
    ivNormalMoreView = null;
    tvCurrencyTypeView.setOnClickListener(null);
    tvCurrencyTypeView = null;
    tvRedTimeView.setOnClickListener(null);
    tvRedTimeView = null;
  }
}

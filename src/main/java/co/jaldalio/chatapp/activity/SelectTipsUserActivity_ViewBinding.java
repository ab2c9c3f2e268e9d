/*
 * Connects SelectTipsUserActivity's nine view fields to its layout through the ButterKnife
 * Unbinder contract. The cancel, clear-text and "all" views send their clicks to
 * onViewClicked(View). The constructor finds and type-checks each view under a root view and keeps
 * the three clickable views. unbind, allowed once, nulls every field, removes those listeners and
 * drops the activity reference.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.MySideBar;

public class SelectTipsUserActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; that null makes a second unbind throw.
   */
  private SelectTipsUserActivity target;

  private View tvCancleView;

  private View ivDeleteTextView;

  private View rlTipAllView;

  /**
   * The window's decor view is the lookup root, so the layout must already be set on the activity.
   */
  public SelectTipsUserActivity_ViewBinding(SelectTipsUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectTipsUserActivity_ViewBinding(SelectTipsUserActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type fails here with this description in the error, not later
    // as a null field.
    view = Utils.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle' and method 'onViewClicked'");
    target.tvCancle = Utils.castView(view, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
    tvCancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_text, "field 'ivDeleteText' and method 'onViewClicked'");
    target.ivDeleteText = Utils.castView(view, R.id.iv_delete_text, "field 'ivDeleteText'", ImageView.class);
    ivDeleteTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.slidebar = Utils.findRequiredViewAsType(source, R.id.slidebar, "field 'slidebar'", MySideBar.class);
    view = Utils.findRequiredView(source, R.id.rl_tip_all, "field 'rlTipAll' and method 'onViewClicked'");
    target.rlTipAll = Utils.castView(view, R.id.rl_tip_all, "field 'rlTipAll'", RelativeLayout.class);
    rlTipAllView = view;
    // All three clickable views share onViewClicked, which switches on the clicked view's id. The
    // debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Local copy so the fields can be cleared after this.target is nulled.
    SelectTipsUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancle = null;
    target.tvTitleName = null;
    target.rlTop = null;
    target.ivSearch = null;
    target.ivDeleteText = null;
    target.edSearch = null;
    target.recyclerView = null;
    target.slidebar = null;
    target.rlTipAll = null;

    // Listeners are removed through the kept views because the activity's fields are already null.
    tvCancleView.setOnClickListener(null);
    tvCancleView = null;
    ivDeleteTextView.setOnClickListener(null);
    ivDeleteTextView = null;
    rlTipAllView.setOnClickListener(null);
    rlTipAllView = null;
  }
}

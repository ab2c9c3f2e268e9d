/*
 * Looks up the views of an AreaCityActivity layout by id, stores them in the activity's fields and
 * sends clicks on the back icon and the complete text to its onViewClicked method. The constructor
 * does all binding at once, from the window's decor view or from a given root. unbind later clears
 * every field and detaches both listeners, and it may run only once, since a second call throws.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class AreaCityActivity_ViewBinding implements Unbinder {
  private AreaCityActivity target;

  private View ivBackClickable;

  private View tvCompleteClickable;

  /**
   * Binds against the whole window, so the activity's content view must already be set or the
   * required lookups fail.
   */
  public AreaCityActivity_ViewBinding(AreaCityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AreaCityActivity_ViewBinding(final AreaCityActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method if the id is missing, so a
    // layout without this view stops binding here.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onViewClicked'");
    target.tvComplete = Utils.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    tvCompleteClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.areaRv = Utils.findRequiredViewAsType(source, R.id.area_rv, "field 'areaRv'", RecyclerView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AreaCityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above instead of touching
    // fields that are already nulled.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvComplete = null;
    target.areaRv = null;
    target.llProgress = null;

    ivBackClickable.setOnClickListener(null);
    ivBackClickable = null;
    tvCompleteClickable.setOnClickListener(null);
    tvCompleteClickable = null;
  }
}

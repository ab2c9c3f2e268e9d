/*
 * Connects a ShowImageVideoActivity to its views. The constructor looks up each required view by
 * id, casts it into the activity's field, and gives the views with ids iv_back, tv_right,
 * iv_foward_select, iv_delete_select and iv_down_select a debouncing click listener. Every one of
 * those listeners passes the clicked view to the activity's single onViewClicked(View), so that
 * method must tell them apart by id. Those five views are also kept here so that unbind() can
 * detach their listeners. unbind() nulls every field it set and works only once.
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

public class ShowImageVideoActivity_ViewBinding implements Unbinder {
  private ShowImageVideoActivity target;

  private View ivBackView;

  private View tvRightView;

  private View ivFowardSelectView;

  private View ivDeleteSelectView;

  private View ivDownSelectView;

  public ShowImageVideoActivity_ViewBinding(ShowImageVideoActivity target) {
    // Binding against the window's decor view searches the whole activity window, so the content
    // view must already be set before this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ShowImageVideoActivity_ViewBinding(final ShowImageVideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with the description string in its message, when the id is absent,
    // so a layout missing any of these ids stops binding instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // recyclerView, rlSelectorBootom and rlEmpty get no listener, so they are fetched and cast in
    // one call and nothing about them is stored here.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_foward_select, "field 'ivFowardSelect' and method 'onViewClicked'");
    target.ivFowardSelect = Utils.castView(view, R.id.iv_foward_select, "field 'ivFowardSelect'", ImageView.class);
    ivFowardSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_select, "field 'ivDeleteSelect' and method 'onViewClicked'");
    target.ivDeleteSelect = Utils.castView(view, R.id.iv_delete_select, "field 'ivDeleteSelect'", ImageView.class);
    ivDeleteSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_down_select, "field 'ivDownSelect' and method 'onViewClicked'");
    target.ivDownSelect = Utils.castView(view, R.id.iv_down_select, "field 'ivDownSelect'", ImageView.class);
    ivDownSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlSelectorBootom = Utils.findRequiredViewAsType(source, R.id.rl_selector_bootom, "field 'rlSelectorBootom'", RelativeLayout.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ShowImageVideoActivity target = this.target;
    // Nulling target first makes any second unbind() throw, so a binding is released at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvRight = null;
    target.recyclerView = null;
    target.ivFowardSelect = null;
    target.ivDeleteSelect = null;
    target.ivDownSelect = null;
    target.rlSelectorBootom = null;
    target.rlEmpty = null;

    // Clearing each listener removes the anonymous class that holds the activity, so these views
    // no longer reference it through their click handlers.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    ivFowardSelectView.setOnClickListener(null);
    ivFowardSelectView = null;
    ivDeleteSelectView.setOnClickListener(null);
    ivDeleteSelectView = null;
    ivDownSelectView.setOnClickListener(null);
    ivDownSelectView = null;
  }
}

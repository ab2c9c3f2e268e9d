/*
 * Looks up the EditDiscoverActivity views by id under a root view, stores them in the activity's
 * fields, and routes taps on the back icon, right button and add-location row to the activity's
 * onClick. A lookup that finds no view, or a view of the wrong type, throws an exception whose
 * message names the field from the quoted description. unbind undoes both steps and may run only
 * once per binding.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleProgress;

public class EditDiscoverActivity_ViewBinding implements Unbinder {
  private EditDiscoverActivity target;

  /**
   * The three clickable views are also kept here, apart from the activity's fields, so unbind can
   * still reach them to detach their listeners after those fields are nulled.
   */
  private View ivNormalBackView;

  private View btnRightView;

  private View rlAddLocationView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs or every required lookup fails.
   */
  public EditDiscoverActivity_ViewBinding(EditDiscoverActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditDiscoverActivity_ViewBinding(final EditDiscoverActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onClick'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // Butter Knife's debouncing listener ignores taps on any debounced view until a re-enable task
    // it posts to the main thread has run, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onClick'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.etDiscover = Utils.findRequiredViewAsType(source, R.id.et_discover, "field 'etDiscover'", EditText.class);
    target.imageRv = Utils.findRequiredViewAsType(source, R.id.image_rv, "field 'imageRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_add_location, "field 'rlAddLocation' and method 'onClick'");
    target.rlAddLocation = Utils.castView(view, R.id.rl_add_location, "field 'rlAddLocation'", RelativeLayout.class);
    rlAddLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    target.tvLocationTitle = Utils.findRequiredViewAsType(source, R.id.tv_location_title, "field 'tvLocationTitle'", TextView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    target.videoPb = Utils.findRequiredViewAsType(source, R.id.video_pb, "field 'videoPb'", CircleProgress.class);
    target.flRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'flRoot'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    EditDiscoverActivity target = this.target;
    // A second call finds target null and throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here, so a binding added to the
    // constructor needs a matching line in this list.
    target.ivNormalBack = null;
    target.tvNormal = null;
    target.ivNormalMore = null;
    target.tvRight = null;
    target.btnRight = null;
    target.rlTop = null;
    target.etDiscover = null;
    target.imageRv = null;
    target.rlAddLocation = null;
    target.ivLocation = null;
    target.tvLocationTitle = null;
    target.llProgress = null;
    target.videoPb = null;
    target.flRoot = null;

    // Each anonymous listener holds the activity, so the listeners are removed to stop a view that
    // outlives the activity from keeping it reachable.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    rlAddLocationView.setOnClickListener(null);
    rlAddLocationView = null;
  }
}

/*
 * Binds the views of a BigPictureActivity layout to its fields: the photo view, the top-bar
 * controls, the right-side button and text, and the progress bar. Only the back and more icons get
 * click listeners here, both forwarding to onViewClicked; the photo view and the ivBack icon get
 * their listeners in the activity's initData. unbind nulls all nine fields, removes the two
 * listeners and throws if called a second time.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

import com.github.chrisbanes.photoview.PhotoView;

public class BigPictureActivity_ViewBinding implements Unbinder {
  private BigPictureActivity target;

  /**
   * Kept so unbind can detach listeners after the activity's own fields are nulled.
   */
  private View ivNormalBackClickable;

  private View ivNormalMoreClickable;

  /**
   * Binds from the decor view. Every id below is required, so a layout lacking one fails with an
   * exception that names the field.
   */
  public BigPictureActivity_ViewBinding(BigPictureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BigPictureActivity_ViewBinding(final BigPictureActivity target, View source) {
    this.target = target;

    View view;
    target.ivPhotoview = Utils.findRequiredViewAsType(source, R.id.iv_photoview, "field 'ivPhotoview'", PhotoView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackClickable = view;
    // Debounced, so a quick second tap is dropped rather than handled twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_normal_more, "field 'ivNormalMore' and method 'onViewClicked'");
    target.ivNormalMore = Utils.castView(view, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    ivNormalMoreClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BigPictureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhotoview = null;
    target.ivBack = null;
    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.llProgress = null;

    // Each anonymous listener keeps the activity through target, so removing them drops that hold.
    ivNormalBackClickable.setOnClickListener(null);
    ivNormalBackClickable = null;
    ivNormalMoreClickable.setOnClickListener(null);
    ivNormalMoreClickable = null;
  }
}

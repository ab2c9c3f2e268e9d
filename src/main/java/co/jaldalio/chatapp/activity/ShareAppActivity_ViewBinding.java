/*
 * Binds ShareAppActivity's title, caption and poster views, and routes taps on back, copy link and
 * save image to the activity's onViewClicked through debounced listeners. unbind nulls the three
 * view fields and detaches the three listeners, and throws if it is called again.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ShareAppActivity_ViewBinding implements Unbinder {
  private ShareAppActivity target;

  private View ivNormalBackView;

  private View llCopyLinkView;

  private View llSaveImageView;

  public ShareAppActivity_ViewBinding(ShareAppActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareAppActivity_ViewBinding(final ShareAppActivity target, View source) {
    this.target = target;

    View view;
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvPosterCaption = Utils.findRequiredViewAsType(source, R.id.tv_poster_caption, "field 'tvPosterCaption'", TextView.class);
    // The poster is stored as a plain View, so no type cast is needed.
    target.posterView = Utils.findRequiredView(source, R.id.fl_poster, "field 'posterView'");
    // The three clickable views have no field on the activity; this binding keeps them only so
    // unbind can clear their listeners.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "method 'onViewClicked'");
    ivNormalBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_copy_link, "method 'onViewClicked'");
    llCopyLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_save_image, "method 'onViewClicked'");
    llSaveImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShareAppActivity target = this.target;
    // A repeat unbind throws here, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNormal = null;
    target.tvPosterCaption = null;
    target.posterView = null;

    // Detaching the listeners drops their references to target.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    llCopyLinkView.setOnClickListener(null);
    llCopyLinkView = null;
    llSaveImageView.setOnClickListener(null);
    llSaveImageView = null;
  }
}

/*
 * Connects the views of the QR scanner screen to fields of a QRCodeScannerActivity and sends
 * clicks on five of them to its onViewClicked(View). The constructors look up each id under a root
 * view and store the typed view in the activity's field. A lookup throws if the id is missing, and
 * its quoted text names the field in that error. unbind() undoes the work: it nulls the activity's
 * fields and removes the five click listeners, and a second call throws IllegalStateException.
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

import com.budiyev.android.codescanner.CodeScannerView;

public class QRCodeScannerActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views. unbind() sets this to null, which is how it detects that a
   * second unbind is under way.
   */
  private QRCodeScannerActivity target;

  /**
   * This and the next four fields keep the clickable views so unbind() can still remove their
   * listeners after it has nulled the activity's fields.
   */
  private View ivNormalBackView;

  private View tvRightView;

  private View ivScannerLightView;

  private View llMyQrView;

  private View tvScannerAlbumView;

  public QRCodeScannerActivity_ViewBinding(QRCodeScannerActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole window's view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  public QRCodeScannerActivity_ViewBinding(final QRCodeScannerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when no view has this id. The text names the field and the click
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener ignores further clicks until its re-enable post has run on the main
    // thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_scanner_light, "field 'ivScannerLight' and method 'onViewClicked'");
    target.ivScannerLight = Utils.castView(view, R.id.iv_scanner_light, "field 'ivScannerLight'", ImageView.class);
    ivScannerLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_qr, "field 'llMyQr' and method 'onViewClicked'");
    target.llMyQr = Utils.castView(view, R.id.ll_my_qr, "field 'llMyQr'", LinearLayout.class);
    llMyQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_scanner_album, "field 'tvScannerAlbum' and method 'onViewClicked'");
    target.tvScannerAlbum = Utils.castView(view, R.id.tv_scanner_album, "field 'tvScannerAlbum'", LinearLayout.class);
    tvScannerAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.scannerView = Utils.findRequiredViewAsType(source, R.id.scanner_view, "field 'scannerView'", CodeScannerView.class);
    // Bound as a plain View, with no cast to a narrower type.
    target.llBottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
  }

  @Override
  public void unbind() {
    QRCodeScannerActivity target = this.target;
    // Once the bindings are cleared, target is null, so callers must call unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.ivScannerLight = null;
    target.llMyQr = null;
    target.tvScannerAlbum = null;
    target.scannerView = null;
    target.llBottom = null;

    // The activity's fields are already null at this point, so these saved references are what
    // allow the listeners to be detached.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    ivScannerLightView.setOnClickListener(null);
    ivScannerLightView = null;
    llMyQrView.setOnClickListener(null);
    llMyQrView = null;
    tvScannerAlbumView.setOnClickListener(null);
    tvScannerAlbumView = null;
  }
}

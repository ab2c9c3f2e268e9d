/*
 * Binds DownFileFragment's annotated view fields to views in its inflated layout and sends clicks
 * on the open and cancel buttons to its onClick. The constructor fills every field and fails if a
 * view is missing or has the wrong type. unbind reverses the binding and may run only once.
 */
package co.jaldalio.chatapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class DownFileFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second call throws.
   */
  private DownFileFragment target;

  /**
   * Kept so unbind can detach the click listeners after the fields are cleared.
   */
  private View btnOpenFileView;
  private View btnCancelDownView;

  public DownFileFragment_ViewBinding(final DownFileFragment target, View source) {
    this.target = target;

    target.ivFileType = Utils.findRequiredViewAsType(source, R.id.iv_file_type, "field 'ivFileType'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tvFileSize'", TextView.class);
    // A single lookup serves both the field and the click handler, which is why the error
    // description names both.
    View view = Utils.findRequiredView(source, R.id.btn_open_file, "field 'btnOpenFile' and method 'onClick'");
    target.btnOpenFile = Utils.castView(view, R.id.btn_open_file, "field 'btnOpenFile'", TextView.class);
    btnOpenFileView = view;
    // The debouncing listener ignores a press that follows another in quick succession, so a
    // double tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvFileValidity = Utils.findRequiredViewAsType(source, R.id.tv_file_validity, "field 'tvFileValidity'", TextView.class);
    target.progressbarDown = Utils.findRequiredViewAsType(source, R.id.progressbar_down, "field 'progressbarDown'", ProgressBar.class);
    target.tvProgressbarNum = Utils.findRequiredViewAsType(source, R.id.tv_progressbar_num, "field 'tvProgressbarNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel_down, "field 'btnCancelDown' and method 'onClick'");
    target.btnCancelDown = Utils.castView(view, R.id.btn_cancel_down, "field 'btnCancelDown'", ImageView.class);
    btnCancelDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.llProgressbar = Utils.findRequiredViewAsType(source, R.id.ll_progressbar, "field 'llProgressbar'", LinearLayout.class);
    target.tvOtherFileTip = Utils.findRequiredViewAsType(source, R.id.tv_other_file_tip, "field 'tvOtherFileTip'", TextView.class);
  }

  @Override
  public void unbind() {
    DownFileFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFileType = null;
    target.tvFileName = null;
    target.tvFileSize = null;
    target.btnOpenFile = null;
    target.tvFileValidity = null;
    target.progressbarDown = null;
    target.tvProgressbarNum = null;
    target.btnCancelDown = null;
    target.llProgressbar = null;
    target.tvOtherFileTip = null;

    // Removing the listeners stops clicks from reaching the fragment once its views are released.
    btnOpenFileView.setOnClickListener(null);
    btnOpenFileView = null;
    btnCancelDownView.setOnClickListener(null);
    btnCancelDownView = null;
  }
}

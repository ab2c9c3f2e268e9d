/*
 * Connects FileSelectActivity to its layout. The constructor finds six views by id in the source
 * view and assigns them to the activity's fields. Five of them forward clicks to the activity's
 * onClick through a debouncing listener. Those clickable views are also kept in this object so
 * unbind can detach their listeners later. unbind nulls the activity's fields and then removes the
 * listeners, and it throws if the bindings were already cleared, so it must run at most once per
 * binding.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class FileSelectActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which checks it to detect a repeat call.
   */
  private FileSelectActivity target;

  private View ivBackView;

  private View btnPhoneFileView;

  private View btnAllFileView;

  private View btnSendFileView;

  private View btnSearchFileView;

  public FileSelectActivity_ViewBinding(FileSelectActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public FileSelectActivity_ViewBinding(final FileSelectActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing. castView throws if the view has the wrong
    // type, e.g. a btn_phone_file that is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // All five listeners call the same onClick, which tells the buttons apart by view id. The
    // debouncing base class ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_file, "field 'btnPhoneFile' and method 'onClick'");
    target.btnPhoneFile = Utils.castView(view, R.id.btn_phone_file, "field 'btnPhoneFile'", RelativeLayout.class);
    btnPhoneFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_all_file, "field 'btnAllFile' and method 'onClick'");
    target.btnAllFile = Utils.castView(view, R.id.btn_all_file, "field 'btnAllFile'", RelativeLayout.class);
    btnAllFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_file, "field 'btnSendFile' and method 'onClick'");
    target.btnSendFile = Utils.castView(view, R.id.btn_send_file, "field 'btnSendFile'", TextView.class);
    btnSendFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search_file, "field 'btnSearchFile' and method 'onClick'");
    target.btnSearchFile = Utils.castView(view, R.id.btn_search_file, "field 'btnSearchFile'", LinearLayout.class);
    btnSearchFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list is only assigned here. Its row clicks are handled by the adapter listener set up in
    // initListView.
    target.rvFileList = Utils.findRequiredViewAsType(source, R.id.rv_file_list, "field 'rvFileList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FileSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.btnPhoneFile = null;
    target.btnAllFile = null;
    target.btnSendFile = null;
    target.btnSearchFile = null;
    target.rvFileList = null;

    // Removing the listeners leaves the views holding no anonymous listener that refers back to
    // the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnPhoneFileView.setOnClickListener(null);
    btnPhoneFileView = null;
    btnAllFileView.setOnClickListener(null);
    btnAllFileView = null;
    btnSendFileView.setOnClickListener(null);
    btnSendFileView = null;
    btnSearchFileView.setOnClickListener(null);
    btnSearchFileView = null;
  }
}

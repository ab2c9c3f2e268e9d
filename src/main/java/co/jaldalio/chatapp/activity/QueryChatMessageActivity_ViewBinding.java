/*
 * Binds the view fields of QueryChatMessageActivity and routes its clicks, using ButterKnife's
 * Unbinder contract. The constructor looks up each view by id under a root view, casts it to the
 * field's declared type and stores it in the activity. For the six clickable views it also keeps
 * its own reference and installs a debouncing listener that forwards to the activity's single
 * onViewClicked method. unbind() reverses this by clearing every activity field and detaching the
 * listeners, and it may run only once per binding.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class QueryChatMessageActivity_ViewBinding implements Unbinder {
  private QueryChatMessageActivity target;

  /**
   * Kept only so unbind() can detach the click listener; the activity field holds the same view
   * under its concrete type.
   */
  private View ivDeleteTextView;

  private View flContentView;

  private View tvChatContentView;

  private View tvFileView;

  private View tvPhototVideoView;

  private View tvCacelView;

  public QueryChatMessageActivity_ViewBinding(QueryChatMessageActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public QueryChatMessageActivity_ViewBinding(final QueryChatMessageActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the id is absent under
    // source or the view is of another type, so a layout missing any of these ids cannot be bound.
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_cacel, "field 'tvCacel' and method 'onViewClicked'");
    target.tvCacel = Utils.castView(view, R.id.tv_cacel, "field 'tvCacel'", TextView.class);
    tvCacelView = view;
    // All six clickable views share this forwarding pattern, so onViewClicked in the activity must
    // tell the sources apart by view id; the debouncing base class collapses rapid repeated clicks
    // into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_text, "field 'ivDeleteText' and method 'onViewClicked'");
    target.ivDeleteText = Utils.castView(view, R.id.iv_delete_text, "field 'ivDeleteText'", ImageView.class);
    ivDeleteTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat_content, "field 'tvChatContent' and method 'onViewClicked'");
    target.tvChatContent = Utils.castView(view, R.id.tv_chat_content, "field 'tvChatContent'", TextView.class);
    tvChatContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_photot_video, "field 'tvPhototVideo' and method 'onViewClicked'");
    target.tvPhototVideo = Utils.castView(view, R.id.tv_photot_video, "field 'tvPhototVideo'", TextView.class);
    tvPhototVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fl_content, "field 'flContent' and method 'onViewClicked'");
    target.flContent = Utils.castView(view, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    flContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llSelectTwo = Utils.findRequiredViewAsType(source, R.id.ll_select_two, "field 'llSelectTwo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_file, "field 'tvFile' and method 'onViewClicked'");
    target.tvFile = Utils.castView(view, R.id.tv_file, "field 'tvFile'", TextView.class);
    tvFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.fileRv = Utils.findRequiredViewAsType(source, R.id.file_fv, "field 'fileRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QueryChatMessageActivity target = this.target;
    // The target is nulled before anything else, so a second unbind() reaches this check and
    // throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edSearch = null;
    target.tvCacel = null;
    target.ivSearch = null;
    target.ivDeleteText = null;
    target.tvChatContent = null;
    target.tvPhototVideo = null;
    target.recyclerView = null;
    target.flContent = null;
    target.llSelectTwo = null;
    target.tvFile = null;
    target.fileRv = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer keep it reachable after unbind.
    tvCacelView.setOnClickListener(null);
    tvCacelView = null;
    ivDeleteTextView.setOnClickListener(null);
    ivDeleteTextView = null;
    tvChatContentView.setOnClickListener(null);
    tvChatContentView = null;
    tvPhototVideoView.setOnClickListener(null);
    tvPhototVideoView = null;
    flContentView.setOnClickListener(null);
    flContentView = null;
    tvFileView.setOnClickListener(null);
    tvFileView = null;
  }
}

/*
 * Binds the forward-message screen's views onto an OtherDataMessageActivity. Each field's view is
 * looked up by id under the decor view or a given root, cast to its declared type and stored on
 * the target. The cancel, select-more and both create-new-chat views also get a click listener
 * that calls target.onClick, which branches on the view id. unbind nulls the eleven view fields
 * and detaches the four listeners, and a second call throws because target is already cleared.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class OtherDataMessageActivity_ViewBinding implements Unbinder {
  private OtherDataMessageActivity target;

  /**
   * One field per clickable view, kept so unbind can remove that view's listener.
   */
  private View rlCreateNewChatView;

  private View tvCacelView;

  private View tvCreateNewChatView;

  private View tvSelectMoreView;

  public OtherDataMessageActivity_ViewBinding(OtherDataMessageActivity target) {
    // The decor view is the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public OtherDataMessageActivity_ViewBinding(final OtherDataMessageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_cacel, "field 'tvCacel' and method 'onClick'");
    target.tvCacel = Utils.castView(view, R.id.tv_cacel, "field 'tvCacel'", ImageView.class);
    tvCacelView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a double tap starts only one forward or toggle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_more, "field 'tvSelectMore' and method 'onClick'");
    target.tvSelectMore = Utils.castView(view, R.id.tv_select_more, "field 'tvSelectMore'", TextView.class);
    tvSelectMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.etLabelName = Utils.findRequiredViewAsType(source, R.id.et_label_name, "field 'etLabelName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_create_new_chat, "field 'tvCreateNewChat' and method 'onClick'");
    target.tvCreateNewChat = Utils.castView(view, R.id.tv_create_new_chat, "field 'tvCreateNewChat'", TextView.class);
    tvCreateNewChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_create_new_chat, "field 'rlCreateNewChat' and method 'onClick'");
    target.rlCreateNewChat = Utils.castView(view, R.id.rl_create_new_chat, "field 'rlCreateNewChat'", RelativeLayout.class);
    rlCreateNewChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The views below have no listeners; they are only looked up, cast and assigned.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    OtherDataMessageActivity target = this.target;
    // Guards against a second unbind on bindings already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCacel = null;
    target.tvGroupName = null;
    target.tvSelectMore = null;
    target.rlTop = null;
    target.etLabelName = null;
    target.tvCreateNewChat = null;
    target.rlCreateNewChat = null;
    target.recyclerView = null;
    target.rlProgress = null;
    target.progressBar = null;
    target.tvProgress = null;

    // Listeners are cleared after the fields because each anonymous listener holds the target and
    // would keep it reachable through its view.
    tvCacelView.setOnClickListener(null);
    tvCacelView = null;
    tvSelectMoreView.setOnClickListener(null);
    tvSelectMoreView = null;
    tvCreateNewChatView.setOnClickListener(null);
    tvCreateNewChatView = null;
    rlCreateNewChatView.setOnClickListener(null);
    rlCreateNewChatView = null;
  }
}

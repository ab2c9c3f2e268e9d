/*
 * Connects ForwardMessageActivity's layout views to its annotated fields and routes taps on the
 * cancel, select-more and new-chat views to onViewClicked. unbind reverses this by nulling the
 * fields and detaching the listeners. It can run once per binding, because a second call throws.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ForwardMessageActivity_ViewBinding implements Unbinder {
  private ForwardMessageActivity target;

  /**
   * The three clickable views are kept so unbind can detach their listeners.
   */
  private View tvCacelView;

  private View tvSelectMoreView;

  private View rlCreateNewChatView;

  public ForwardMessageActivity_ViewBinding(ForwardMessageActivity target) {
    // The window's decor view is the search root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public ForwardMessageActivity_ViewBinding(final ForwardMessageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent, and the text names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.tv_cacel, "field 'tvCacel' and method 'onViewClicked'");
    target.tvCacel = Utils.castView(view, R.id.tv_cacel, "field 'tvCacel'", ImageView.class);
    tvCacelView = view;
    // Each tap is forwarded with the tapped view, so onViewClicked tells the three views apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_more, "field 'tvSelectMore' and method 'onViewClicked'");
    target.tvSelectMore = Utils.castView(view, R.id.tv_select_more, "field 'tvSelectMore'", TextView.class);
    tvSelectMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.etLabelName = Utils.findRequiredViewAsType(source, R.id.et_label_name, "field 'etLabelName'", EditText.class);
    target.tvCreateNewChat = Utils.findRequiredViewAsType(source, R.id.tv_create_new_chat, "field 'tvCreateNewChat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_create_new_chat, "field 'rlCreateNewChat' and method 'onViewClicked'");
    target.rlCreateNewChat = Utils.castView(view, R.id.rl_create_new_chat, "field 'rlCreateNewChat'", RelativeLayout.class);
    rlCreateNewChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ForwardMessageActivity target = this.target;
    // A null target means unbind already ran.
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
    target.llProgress = null;

    // Detaching the listeners drops their captured reference to the activity.
    tvCacelView.setOnClickListener(null);
    tvCacelView = null;
    tvSelectMoreView.setOnClickListener(null);
    tvSelectMoreView = null;
    rlCreateNewChatView.setOnClickListener(null);
    rlCreateNewChatView = null;
  }
}

/*
 * Wires the chat page's views into fields of the given fragment. The constructor looks up each id
 * in the source view, casts it and assigns it. For three clickable views it also installs a
 * debouncing listener that forwards to onViewClicked. unbind nulls every bound field, then
 * detaches those three listeners, and it works only once per binding.
 */
package co.jaldalio.chatapp.fragment;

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

/**
 * 聊天页面vb
 */

public class ChattingFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind; null marks the binding as already
   * cleared.
   */
  private ChattingFragment target;

  /**
   * Kept only so unbind can remove the listener installed on the add icon; the next two fields do
   * the same for tvEdit and llLoginWeb.
   */
  private View view1249;

  private View view1562;

  private View view1421;

  public ChattingFragment_ViewBinding(final ChattingFragment target, View source) {
    this.target = target;

    // Reused holder for each clickable view, looked up before it is cast to its field's type and
    // stored for unbind.
    View view;
    target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_round_add, "field 'ivRoundAdd' and method 'onViewClicked'");
    target.ivRoundAdd = Utils.castView(view, R.id.iv_round_add, "field 'ivRoundAdd'", ImageView.class);
    view1249 = view;
    // Forwards the clicked view to the fragment's single shared handler, so onViewClicked must
    // tell views apart by that argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    view1562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.rlInternetNotuse = Utils.findRequiredViewAsType(source, R.id.rl_internet_notuse, "field 'rlInternetNotuse'", LinearLayout.class);
    target.ivSocketStatus = Utils.findRequiredViewAsType(source, R.id.iv_socket_status, "field 'ivSocketStatus'", ImageView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_login_web, "field 'llLoginWeb' and method 'onViewClicked'");
    target.llLoginWeb = Utils.castView(view, R.id.rl_login_web, "field 'llLoginWeb'", LinearLayout.class);
    view1421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChattingFragment target = this.target;
    // Nulling the field before anything else makes a second unbind throw instead of acting on
    // already cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleName = null;
    target.ivRoundAdd = null;
    target.ivLogo = null;
    target.tvEdit = null;
    target.rlTop = null;
    target.mRecyclerView = null;
    target.rlInternetNotuse = null;
    target.ivSocketStatus = null;
    target.tvText = null;
    target.rlEmpty = null;
    target.tvSearch = null;
    target.llLoginWeb = null;

    // The listeners capture target, so removing them stops these views from referencing the
    // fragment after unbind.
    view1249.setOnClickListener(null);
    view1249 = null;
    view1562.setOnClickListener(null);
    view1562 = null;
    view1421.setOnClickListener(null);
    view1421 = null;
  }
}

/*
 * Fills the fragment's four view fields with views looked up by id in the inflated layout, and
 * sets them back to null on unbind. findRequiredViewAsType throws if a view is missing or of the
 * wrong type, and the message names the field.
 */
package co.jaldalio.chatapp.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class SearchRecordFragment_ViewBinding implements Unbinder {
  private SearchRecordFragment target;

  public SearchRecordFragment_ViewBinding(SearchRecordFragment target, View source) {
    this.target = target;

    target.searchFriendRv = Utils.findRequiredViewAsType(source, R.id.search_friend_rv, "field 'searchFriendRv'", RecyclerView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    target.tvSearchNoResultTip = Utils.findRequiredViewAsType(source, R.id.tv_search_no_result_tip, "field 'tvSearchNoResultTip'", TextView.class);
    target.searchFileRv = Utils.findRequiredViewAsType(source, R.id.search_file_rv, "field 'searchFileRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchRecordFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target and then each field drops the fragment's references to the views, so they
    // can be freed after unbind.
    this.target = null;

    target.searchFriendRv = null;
    target.llProgress = null;
    target.tvSearchNoResultTip = null;
    target.searchFileRv = null;
  }
}

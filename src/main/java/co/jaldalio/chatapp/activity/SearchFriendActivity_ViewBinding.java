/*
 * Connects SearchFriendActivity's annotated fields and its onViewClicked handler to views in the
 * activity layout, and undoes this in unbind. The one-argument constructor searches the window's
 * decor view. The two-argument one looks up each view by id, casts it to the field's type, and
 * keeps the three clickable views so that unbind can detach their listeners. Binding must happen
 * before the activity touches any bound field, and unbind may run only once.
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

public class SearchFriendActivity_ViewBinding implements Unbinder {
  private SearchFriendActivity target;

  /**
   * Kept, along with the next two fields, only so that unbind can remove the click listeners set
   * on these views.
   */
  private View ivSearchDeleteView;
  private View tvSearchCancleView;
  private View tvSearchShowView;

  public SearchFriendActivity_ViewBinding(SearchFriendActivity target) {
    // Uses the window's decor view as the root, so every id is looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SearchFriendActivity_ViewBinding(final SearchFriendActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has the wrong type, and the quoted text names the
    // field in the error.
    target.iconFriend1 = Utils.findRequiredViewAsType(source, R.id.icon_friend_1, "field 'iconFriend1'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_search_delete, "field 'ivSearchDelete' and method 'onViewClicked'");
    target.ivSearchDelete = Utils.castView(view, R.id.iv_search_delete, "field 'ivSearchDelete'", ImageView.class);
    ivSearchDeleteView = view;
    // All three clickable views share onViewClicked, which tells them apart by view id;
    // DebouncingOnClickListener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_cancle, "field 'tvSearchCancle' and method 'onViewClicked'");
    target.tvSearchCancle = Utils.castView(view, R.id.tv_search_cancle, "field 'tvSearchCancle'", TextView.class);
    tvSearchCancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_show, "field 'tvSearchShow' and method 'onViewClicked'");
    target.tvSearchShow = Utils.castView(view, R.id.tv_search_show, "field 'tvSearchShow'", TextView.class);
    tvSearchShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNosearchShow = Utils.findRequiredViewAsType(source, R.id.tv_nosearch_show, "field 'tvNosearchShow'", TextView.class);
    target.flSearchTip = Utils.findRequiredViewAsType(source, R.id.fl_search_tip, "field 'flSearchTip'", FrameLayout.class);
    target.searchresultRv = Utils.findRequiredViewAsType(source, R.id.searchresult_rv, "field 'searchresultRv'", RecyclerView.class);
    target.llSearchShow = Utils.findRequiredViewAsType(source, R.id.ll_search_show, "field 'llSearchShow'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchFriendActivity target = this.target;
    // A second call throws instead of working on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconFriend1 = null;
    target.etSearch = null;
    target.ivSearchDelete = null;
    target.tvSearchCancle = null;
    target.tvSearchShow = null;
    target.tvNosearchShow = null;
    target.flSearchTip = null;
    target.searchresultRv = null;
    target.llSearchShow = null;

    // Removing the listeners drops their references to the released activity.
    ivSearchDeleteView.setOnClickListener(null);
    ivSearchDeleteView = null;
    tvSearchCancleView.setOnClickListener(null);
    tvSearchCancleView = null;
    tvSearchShowView.setOnClickListener(null);
    tvSearchShowView = null;
  }
}

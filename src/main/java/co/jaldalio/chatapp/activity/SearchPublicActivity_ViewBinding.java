/*
 * Binds SearchPublicActivity's annotated views by id and sends clicks on the delete icon and the
 * cancel text to its onClick, then releases all of this in unbind. Lookups through Utils fail with
 * an error that names the field when a required view is missing or has another type. The two
 * clickable views are kept so that unbind can clear their listeners, and calling unbind twice
 * throws.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class SearchPublicActivity_ViewBinding implements Unbinder {
  private SearchPublicActivity target;

  private View ivSearchDeleteView;
  private View tvSearchCancleView;

  public SearchPublicActivity_ViewBinding(SearchPublicActivity target) {
    // Looks up views under the window's decor view, so ids are found across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SearchPublicActivity_ViewBinding(final SearchPublicActivity target, View source) {
    this.target = target;

    View view;
    target.iconFriend1 = Utils.findRequiredViewAsType(source, R.id.icon_friend_1, "field 'iconFriend1'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_search_delete, "field 'ivSearchDelete' and method 'onClick'");
    target.ivSearchDelete = Utils.castView(view, R.id.iv_search_delete, "field 'ivSearchDelete'", ImageView.class);
    ivSearchDeleteView = view;
    // Both clickable views call the same onClick, which tells them apart by id;
    // DebouncingOnClickListener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_cancle, "field 'tvSearchCancle' and method 'onClick'");
    target.tvSearchCancle = Utils.castView(view, R.id.tv_search_cancle, "field 'tvSearchCancle'", TextView.class);
    tvSearchCancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNosearchShow = Utils.findRequiredViewAsType(source, R.id.tv_nosearch_show, "field 'tvNosearchShow'", TextView.class);
    target.rvSearchPublic = Utils.findRequiredViewAsType(source, R.id.rv_search_public, "field 'rvSearchPublic'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchPublicActivity target = this.target;
    // Nulling target first makes a second unbind fail here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconFriend1 = null;
    target.etSearch = null;
    target.ivSearchDelete = null;
    target.tvSearchCancle = null;
    target.tvNosearchShow = null;
    target.rvSearchPublic = null;

    // Clearing the listeners drops their references to the released activity.
    ivSearchDeleteView.setOnClickListener(null);
    ivSearchDeleteView = null;
    tvSearchCancleView.setOnClickListener(null);
    tvSearchCancleView = null;
  }
}

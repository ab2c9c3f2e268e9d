/*
 * Binds the fragment's refresh layout and RecyclerView. The constructor looks up both required
 * views in `source` and assigns them to the fragment's fields. `unbind` nulls those fields and
 * drops the target.
 */
package co.jaldalio.chatapp.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class SquareCommunityFragment_ViewBinding implements Unbinder {
    private SquareCommunityFragment target;

    public SquareCommunityFragment_ViewBinding(SquareCommunityFragment target, View source) {
        this.target = target;
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.square_community_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.square_community_recycler, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SquareCommunityFragment target = this.target;
        // A second `unbind` throws, because the target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.refreshLayout = null;
        target.recyclerView = null;
    }
}

/*
 * Binds the time label and the inner grid of a ShowImageVideoAdapter.ContentHolder by id from the
 * item view. Unbind clears both and throws if it is called twice.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.MyInnerGrideView;

public class ShowImageVideoAdapter$ContentHolder_ViewBinding implements Unbinder {
    private ShowImageVideoAdapter.ContentHolder target;

    public ShowImageVideoAdapter$ContentHolder_ViewBinding(ShowImageVideoAdapter.ContentHolder target, View source) {
        this.target = target;

        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        // The grid must be a MyInnerGrideView in the layout; a view of another type fails the
        // lookup.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", MyInnerGrideView.class);
    }

    @Override
    public void unbind() {
        ShowImageVideoAdapter.ContentHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTime = null;
        target.recyclerView = null;
    }
}

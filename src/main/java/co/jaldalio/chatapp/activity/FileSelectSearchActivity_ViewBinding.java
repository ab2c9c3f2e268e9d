/*
 * Connects FileSelectSearchActivity's annotated fields to the views in its layout and sends taps
 * on the back, clear and search views to its onClick. The constructor looks up each view by id
 * under a root view, stores it in the activity, and attaches a listener where a click handler is
 * bound. unbind reverses this and can run only once per binding.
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

public class FileSelectSearchActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which then serves as the marker that the bindings are already
     * cleared.
     */
    private FileSelectSearchActivity target;

    /**
     * Each clickable view is held here only so unbind can detach its listener after the activity's
     * fields are nulled.
     */
    private View ivBackView;

    private View btnEvCancelView;

    private View btnCancelView;

    public FileSelectSearchActivity_ViewBinding(FileSelectSearchActivity target) {
        // Uses the window's decor view as the root, so the lookup covers the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public FileSelectSearchActivity_ViewBinding(final FileSelectSearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception naming this field if the id is absent from the
        // layout, so a renamed id breaks at bind time, not at first use.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The text field has no click handler, so no view reference is stored for it.
        target.evSearchText = Utils.findRequiredViewAsType(source, R.id.ev_search_text, "field 'evSearchText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_ev_cancel, "field 'btnEvCancel' and method 'onClick'");
        target.btnEvCancel = Utils.castView(view, R.id.btn_ev_cancel, "field 'btnEvCancel'", ImageView.class);
        btnEvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rvFileList = Utils.findRequiredViewAsType(source, R.id.rv_file_list, "field 'rvFileList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FileSelectSearchActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.evSearchText = null;
        target.btnEvCancel = null;
        target.btnCancel = null;
        target.rvFileList = null;

        // Listeners are detached so the views no longer hold the anonymous listeners, which keep a
        // reference to the activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        btnEvCancelView.setOnClickListener(null);
        btnEvCancelView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
    }
}

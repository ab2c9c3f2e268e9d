/*
 * Attaches WriteDataActivity's annotated view fields and its onClick handler to the inflated
 * layout, and undoes that attachment. The constructor looks up each view by id and assigns it into
 * the activity's fields; a missing view or a wrong type fails with the quoted field description.
 * The name field, the confirm button and the photo area each get a debouncing listener that
 * forwards to onClick. unbind can run once after construction: it nulls the activity fields,
 * removes the three listeners and drops its own references.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class WriteDataActivity_ViewBinding implements Unbinder {
    private WriteDataActivity target;
    /**
     * The three clickable views are kept here so unbind can still remove their listeners after the
     * activity's fields are nulled.
     */
    private View loginEdNameView;
    private View loginBtDLView;
    private View rlSelectPhotoView;

    /**
     * Views are looked up under the window's decor view, so the activity's layout must already be
     * set or the required-view lookups fail.
     */
    public WriteDataActivity_ViewBinding(WriteDataActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WriteDataActivity_ViewBinding(WriteDataActivity target, View source) {
        this.target = target;
        target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", CircleImageView.class);
        // This lookup is shared by the field and the onClick method, so it is found once and then
        // cast to EditText.
        View view = Utils.findRequiredView(source, R.id.Login_Ed_name, "field 'mLoginEdName' and method 'onClick'");
        target.mLoginEdName = Utils.castView(view, R.id.Login_Ed_name, "field 'mLoginEdName'", EditText.class);
        loginEdNameView = view;
        // The debouncing listener ignores taps on debounced views until the main thread has run
        // the reset posted by the first tap, so a double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.Login_Bt_DL, "field 'mLoginBtDL' and method 'onClick'");
        target.mLoginBtDL = Utils.castView(view, R.id.Login_Bt_DL, "field 'mLoginBtDL'", Button.class);
        loginBtDLView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.iconCamare = Utils.findRequiredViewAsType(source, R.id.icon_camare, "field 'iconCamare'", ImageView.class);
        target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_select_photo, "field 'rlSelectPhoto' and method 'onClick'");
        target.rlSelectPhoto = Utils.castView(view, R.id.rl_select_photo, "field 'rlSelectPhoto'", RelativeLayout.class);
        rlSelectPhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WriteDataActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivUserIcon = null;
        target.mLoginEdName = null;
        target.mLoginBtDL = null;
        target.iconCamare = null;
        target.llProgress = null;
        target.rlSelectPhoto = null;

        // Listeners are removed through the saved view references, because the activity's own
        // fields were nulled just above.
        loginEdNameView.setOnClickListener(null);
        loginEdNameView = null;
        loginBtDLView.setOnClickListener(null);
        loginBtDLView = null;
        rlSelectPhotoView.setOnClickListener(null);
        rlSelectPhotoView = null;
    }
}

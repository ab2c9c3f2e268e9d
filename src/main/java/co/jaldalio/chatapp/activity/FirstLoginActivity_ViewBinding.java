/*
 * Connects FirstLoginActivity's eleven annotated fields to views in its layout, and routes a tap
 * on every one of them to the activity's onClick. The constructor finds each view by id under a
 * root view, casts and stores it in the activity, keeps its own reference, and attaches a
 * debouncing listener. unbind nulls the activity's fields, then detaches every listener and drops
 * its references; it may run only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class FirstLoginActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null value here means the bindings were already cleared.
     */
    private FirstLoginActivity target;

    /**
     * The eleven View fields below exist only so unbind can remove each click listener later.
     */
    private View mIvBackView;

    private View mLoginTvView;

    private View mLoginEdFirstPWView;

    private View mLoginImaPwHideView;

    private View mLoginTvPwLongView;

    private View mLoginTvPwLongRedView;

    private View mLoginImaDeleView;

    private View mLoginBtDLView;

    private View mLoginLineRedView;

    private View mLoginLineGrayView;

    private View mLoginImageOkView;

    public FirstLoginActivity_ViewBinding(FirstLoginActivity target) {
        // Uses the decor view as root so ids anywhere in the activity's window are found.
        this(target, target.getWindow().getDecorView());
    }

    public FirstLoginActivity_ViewBinding(final FirstLoginActivity target, View source) {
        this.target = target;

        View view;
        // castView fails with a message naming the field if the view found under this id is not
        // the expected type.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        mIvBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This is the skip link hidden by initView; its binding and listener are set up anyway.
        view = Utils.findRequiredView(source, R.id.Login_Tv_, "field 'mLoginTv' and method 'onClick'");
        target.mLoginTv = Utils.castView(view, R.id.Login_Tv_, "field 'mLoginTv'", TextView.class);
        mLoginTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // onClick has no case for this id, so a tap on the password field passes through the
        // switch with no effect.
        view = Utils.findRequiredView(source, R.id.Login_Ed_FirstPW, "field 'mLoginEdFirstPW' and method 'onClick'");
        target.mLoginEdFirstPW = Utils.castView(view, R.id.Login_Ed_FirstPW, "field 'mLoginEdFirstPW'", EditText.class);
        mLoginEdFirstPWView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Taps here reach the case that toggles between masked and plain password display.
        view = Utils.findRequiredView(source, R.id.Login_Ima_PwHide, "field 'mLoginImaPwHide' and method 'onClick'");
        target.mLoginImaPwHide = Utils.castView(view, R.id.Login_Ima_PwHide, "field 'mLoginImaPwHide'", ImageView.class);
        mLoginImaPwHideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The gray length hint is bound as clickable, but onClick has no case for it, so a tap
        // does nothing.
        view = Utils.findRequiredView(source, R.id.Login_Tv_PwLong, "field 'mLoginTvPwLong' and method 'onClick'");
        target.mLoginTvPwLong = Utils.castView(view, R.id.Login_Tv_PwLong, "field 'mLoginTvPwLong'", TextView.class);
        mLoginTvPwLongView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Same as the gray hint: bound for clicks, with no matching case in onClick.
        view = Utils.findRequiredView(source, R.id.Login_Tv_PwLongRed, "field 'mLoginTvPwLongRed' and method 'onClick'");
        target.mLoginTvPwLongRed = Utils.castView(view, R.id.Login_Tv_PwLongRed, "field 'mLoginTvPwLongRed'", TextView.class);
        mLoginTvPwLongRedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Taps reach the case that empties the field and hides this icon.
        view = Utils.findRequiredView(source, R.id.Login_Ima_Dele, "field 'mLoginImaDele' and method 'onClick'");
        target.mLoginImaDele = Utils.castView(view, R.id.Login_Ima_Dele, "field 'mLoginImaDele'", ImageView.class);
        mLoginImaDeleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The submit button; debouncing adds to the activity's own setClickable(false) guard
        // against repeated submits.
        view = Utils.findRequiredView(source, R.id.Login_Bt_DL, "field 'mLoginBtDL' and method 'onClick'");
        target.mLoginBtDL = Utils.castView(view, R.id.Login_Bt_DL, "field 'mLoginBtDL'", Button.class);
        mLoginBtDLView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The red and gray underline views are TextViews bound as clickable, though onClick has no
        // case for either.
        view = Utils.findRequiredView(source, R.id.Login_line_red, "field 'mLoginLineRed' and method 'onClick'");
        target.mLoginLineRed = Utils.castView(view, R.id.Login_line_red, "field 'mLoginLineRed'", TextView.class);
        mLoginLineRedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.Login_line_gray, "field 'mLoginLineGray' and method 'onClick'");
        target.mLoginLineGray = Utils.castView(view, R.id.Login_line_gray, "field 'mLoginLineGray'", TextView.class);
        mLoginLineGrayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The check mark is also routed to onClick without a matching case, so a tap on it has no
        // effect.
        view = Utils.findRequiredView(source, R.id.Login_image_ok, "field 'mLoginImageOk' and method 'onClick'");
        target.mLoginImageOk = Utils.castView(view, R.id.Login_image_ok, "field 'mLoginImageOk'", ImageView.class);
        mLoginImageOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FirstLoginActivity target = this.target;
        // Calling unbind twice throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are nulled first so it no longer holds the views after
        // unbinding.
        target.mIvBack = null;
        target.mLoginTv = null;
        target.mLoginEdFirstPW = null;
        target.mLoginImaPwHide = null;
        target.mLoginTvPwLong = null;
        target.mLoginTvPwLongRed = null;
        target.mLoginImaDele = null;
        target.mLoginBtDL = null;
        target.mLoginLineRed = null;
        target.mLoginLineGray = null;
        target.mLoginImageOk = null;

        // Each listener is removed before the reference is dropped, because the anonymous
        // listeners hold the activity as target.
        mIvBackView.setOnClickListener(null);
        mIvBackView = null;
        mLoginTvView.setOnClickListener(null);
        mLoginTvView = null;
        mLoginEdFirstPWView.setOnClickListener(null);
        mLoginEdFirstPWView = null;
        mLoginImaPwHideView.setOnClickListener(null);
        mLoginImaPwHideView = null;
        mLoginTvPwLongView.setOnClickListener(null);
        mLoginTvPwLongView = null;
        mLoginTvPwLongRedView.setOnClickListener(null);
        mLoginTvPwLongRedView = null;
        mLoginImaDeleView.setOnClickListener(null);
        mLoginImaDeleView = null;
        mLoginBtDLView.setOnClickListener(null);
        mLoginBtDLView = null;
        mLoginLineRedView.setOnClickListener(null);
        mLoginLineRedView = null;
        mLoginLineGrayView.setOnClickListener(null);
        mLoginLineGrayView = null;
        mLoginImageOkView.setOnClickListener(null);
        mLoginImageOkView = null;
    }
}

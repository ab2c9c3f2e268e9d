/*
 * Connects MoreLanguageActivity's layout views to the activity's fields by id and routes clicks on
 * the back icon, the system row and the global-language header to its onViewClicked. Each lookup
 * is required and typed, so a missing id or a wrong view class fails while binding. The three
 * clickable views are kept here so unbind can remove their listeners after the activity's fields
 * are cleared.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class MoreLanguageActivity_ViewBinding implements Unbinder {
    private MoreLanguageActivity target;

    private View ivNormalBackView;

    private View rlForSystemView;

    private View rlGlobalLanguageView;

    /**
     * Searches from the window's decor view, so the activity's layout has to be set before this
     * runs.
     */
    public MoreLanguageActivity_ViewBinding(MoreLanguageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MoreLanguageActivity_ViewBinding(final MoreLanguageActivity target, View source) {
        this.target = target;

        View view;
        // The quoted description names the field and the method and is only used in the error
        // raised when the id is missing.
        view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
        target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
        ivNormalBackView = view;
        // Debounced listeners ignore rapid repeated taps, so one fast double tap cannot restart
        // MainActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
        target.rvLanguage = Utils.findRequiredViewAsType(source, R.id.rv_language, "field 'rvLanguage'", RecyclerView.class);
        target.tySystem = Utils.findRequiredViewAsType(source, R.id.tv_system, "field 'tySystem'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_for_system, "field 'rlForSystem' and method 'onViewClicked'");
        target.rlForSystem = Utils.castView(view, R.id.rl_for_system, "field 'rlForSystem'", RelativeLayout.class);
        rlForSystemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The arrow and the list are plain fields; only the header row around them receives
        // clicks.
        target.ivGlobalArrow = Utils.findRequiredViewAsType(source, R.id.iv_global_arrow, "field 'ivGlobalArrow'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_global_language, "field 'rlGlobalLanguage' and method 'onViewClicked'");
        target.rlGlobalLanguage = Utils.castView(view, R.id.rl_global_language, "field 'rlGlobalLanguage'", RelativeLayout.class);
        rlGlobalLanguageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Clears the activity's bound fields and detaches the three listeners; calling it a second
     * time throws because target is already null.
     */
    @Override
    public void unbind() {
        MoreLanguageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivNormalBack = null;
        target.tvNormal = null;
        target.tvRight = null;
        target.ivNormalMore = null;
        target.rvLanguage = null;
        target.tySystem = null;
        target.rlForSystem = null;
        target.ivGlobalArrow = null;
        target.rlGlobalLanguage = null;

        ivNormalBackView.setOnClickListener(null);
        ivNormalBackView = null;
        rlForSystemView.setOnClickListener(null);
        rlForSystemView = null;
        rlGlobalLanguageView.setOnClickListener(null);
        rlGlobalLanguageView = null;
    }
}

package co.jaldalio.chatapp.view;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import co.jaldalio.chatapp.R;

/**
 * Bottom sheet fragment base for panels such as the comment list: the sheet opens fully expanded
 * at a fixed share of the screen height (getHeight), skips the half-open state and closes when
 * dragged down or tapped outside.
 */
public class BaseBottomSheetDialog extends BottomSheetDialogFragment {

    @Override
    public int getTheme() {
        return R.style.CustomBottomSheetDialogTheme;
    }

    /** Height of the sheet in pixels: 70% of the screen. */
    protected int getHeight() {
        return (int) (getResources().getDisplayMetrics().heightPixels * 0.7f);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        View content = getView();
        if (!(dialog instanceof BottomSheetDialog) || content == null) {
            return;
        }
        int height = getHeight();
        if (content.getParent() instanceof View) {
            View sheet = (View) content.getParent();
            ViewGroup.LayoutParams params = sheet.getLayoutParams();
            if (params != null) {
                params.height = height;
                sheet.setLayoutParams(params);
            }
        }
        BottomSheetBehavior<?> behavior = ((BottomSheetDialog) dialog).getBehavior();
        behavior.setPeekHeight(height);
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}

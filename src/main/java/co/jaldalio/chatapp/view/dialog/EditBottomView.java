/*
 * Shows a bottom-sheet dialog with three tappable rows and reports each tap to one listener as an
 * index: 0 for tv_select_all, 1 for tv_have_read and 2 for tv_delete. The row handlers call the
 * listener without a null check, so setOnClickListener must run before the sheet is shown.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.BottomSheetSafeAreaHelper;

public class EditBottomView extends Dialog {

    private onClickListener onClickListener;

    public EditBottomView(Context context) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.setContentView(R.layout.layout_edit_bottom);
        getWindow().setWindowAnimations(R.style.bottom_dialog_anim);
        BottomSheetSafeAreaHelper.applyColor(this, R.color.bottom_tab_background_color, true);
        findViewById(R.id.tv_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(0);
            }
        });
        findViewById(R.id.tv_have_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(1);
            }
        });
        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(2);
            }
        });

    }

    public void setOnClickListener(EditBottomView.onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * One callback serves all three rows, and pos is the fixed row index set in initView, not a
     * list position.
     */
    public interface onClickListener{
        void onClick(int pos);
    }

}

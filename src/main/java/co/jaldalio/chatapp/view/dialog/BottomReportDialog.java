/*
 * Shows a bottom sheet holding a list whose ShortReportAdapter comes from the caller, plus a
 * footer button and an optional close icon. The footer calls onEnsure on the listener if one is
 * set and then always cancels. The close icon, when the layout has one, only cancels. The
 * background and footer text and colour can be changed through setters.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.ShortReportAdapter;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.utils.BottomSheetSafeAreaHelper;

/**
 * 底部的弹框实现类
 */
public class BottomReportDialog extends Dialog {
    private RecyclerView mRecyclerView;
    private ShortReportAdapter mAdapter;
    private TextView tvFoot;
    private OnItemClickListener onItemClickListener;
    private LinearLayout llDialogBg;

    public BottomReportDialog(Context context) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_bootm_report);
        getWindow().setWindowAnimations(R.style.bottom_dialog_anim);
        BottomSheetSafeAreaHelper.applyWhite(this, true);
        llDialogBg = (LinearLayout) findViewById(R.id.ll_dialog_bg);
        mRecyclerView = (RecyclerView) findViewById(R.id.report_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        tvFoot = (TextView) findViewById(R.id.tv_foot);
        View ivReportClose = findViewById(R.id.iv_report_close);
        // The layout may not contain a close icon, so the listener is attached only when the view
        // is found.
        if (ivReportClose != null) {
            ivReportClose.setOnClickListener(v -> cancel());
        }
        tvFoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener is allowed. The dialog still closes.
                if (onItemClickListener != null) {
                    onItemClickListener.onEnsure();
                }
                cancel();
            }
        });
    }

    public void setDialogBg(int resId) {
        llDialogBg.setBackground(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * A colour of 0 means no colour was given and selects the default footer colour.
     */
    public void setDialogFooter(BottomDialogBean bottomDialogBean) {
        tvFoot.setText(bottomDialogBean.name);
        tvFoot.setTextColor(bottomDialogBean.color == 0 ? ContextCompat.getColor(getContext(), R.color.bottom_dialog_shoot_tv_color)
                : bottomDialogBean.color);
    }

    /**
     * The caller owns the adapter and its data. Each call replaces the adapter the list is
     * showing.
     */
    public void setReportAdapter(ShortReportAdapter adapter) {

        mRecyclerView.setAdapter(adapter);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int postion, String content);

        void onEnsure();
    }
}

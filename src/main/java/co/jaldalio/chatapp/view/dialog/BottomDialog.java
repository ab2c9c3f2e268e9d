/*
 * Shows a bottom sheet list of BottomDialogBean entries through a BottomListAdapter, with an
 * optional header row and a footer button. Tapping a row sends its position and value to the
 * OnItemClickListener and then cancels the dialog, so the listener must be set before the list is
 * shown. The footer only cancels. The header view is created once in initView and added to the
 * adapter only when setDialogHeader is first called.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomListAdapter;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.utils.BottomSheetSafeAreaHelper;
import co.jaldalio.chatapp.view.DividerItemDecoration;

import java.util.List;

/**
 * 底部的弹框实现类
 */
public class BottomDialog extends Dialog {
    private RecyclerView mRecyclerView;
    private BottomListAdapter mAdapter;
    private TextView tvHeader;
    private TextView tvFoot;
    private OnItemClickListener onItemClickListener;
    private View headerView;
    private LinearLayout llDialogBg;

    public BottomDialog(Context context) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_bootm);
        getWindow().setWindowAnimations(R.style.bottom_dialog_anim);
        BottomSheetSafeAreaHelper.applyWhite(this, true);
        llDialogBg = (LinearLayout) findViewById(R.id.ll_dialog_bg);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Draws the divider_recyclerview drawable between vertical rows.
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divder_recyclerview));
        mRecyclerView.addItemDecoration(decoration);
        mAdapter = new BottomListAdapter();
        // The outer listener is called first and the dialog is then cancelled, so every row tap
        // closes the sheet.
        mAdapter.setOnItemClickListener(new BottomListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String value) {
                onItemClickListener.onItemClick(position, value);
                cancel();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Inflated against the list so it gets the right layout params, but not attached (false).
        // It joins the adapter only through setDialogHeader.
        headerView = LayoutInflater.from(context).inflate(R.layout.item_bottom_list_head, mRecyclerView,
                false);
        tvHeader = (TextView) headerView.findViewById(R.id.text);

        tvFoot = (TextView) findViewById(R.id.tv_foot);
        // The footer closes the dialog without calling the item listener.
        tvFoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /**
     * A colour of 0 means no colour was given, so the default head colour is used. The header is
     * added only while the adapter has no header, so calling this again updates the text and
     * colour without adding a duplicate row.
     */
    public void setDialogHeader(BottomDialogBean bottomDialogBean) {
        tvHeader.setText(bottomDialogBean.name);
        tvHeader.setTextColor(bottomDialogBean.color == 0 ?
                ContextCompat.getColor(getContext(), R.color.bottom_dialog_head_tv_color) : bottomDialogBean.color);
        if (mAdapter.getHeaderLayoutCount() == 0) {
            mAdapter.addHeaderView(headerView);
        }
    }

    public void setDialogBg(int resId) {
        llDialogBg.setBackground(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * As with the header, a colour of 0 falls back to the default footer colour.
     */
    public void setDialogFooter(BottomDialogBean bottomDialogBean) {
        tvFoot.setText(bottomDialogBean.name);
        tvFoot.setTextColor(bottomDialogBean.color == 0 ? ContextCompat.getColor(getContext(), R.color.bottom_dialog_shoot_tv_color)
                : bottomDialogBean.color);
    }

    /**
     * Replaces all current rows with the given list.
     */
    public void setDialogData(List<BottomDialogBean> datas) {
        mAdapter.setNewData(datas);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int postion, String value);
    }
}

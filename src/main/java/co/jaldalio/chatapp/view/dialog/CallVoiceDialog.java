/*
 * Bottom-sheet dialog that lists BottomDialogBean rows in a RecyclerView, with an optional header
 * row and a footer text that closes it. A caller fills it through setDialogHeader, setDialogFooter
 * and setDialogData and registers an OnItemClickListener. A row tap forwards the row's position
 * and string to that listener and then cancels the dialog. The header view is created once in
 * initView but joins the list only on the first setDialogHeader call.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomListAdapter;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.utils.BottomSheetSafeAreaHelper;
import co.jaldalio.chatapp.view.DividerItemDecoration;

import java.util.List;

public class CallVoiceDialog extends Dialog {
    private RecyclerView mRecyclerView;
    private BottomListAdapter mAdapter;
    private View headerView;
    private TextView tvHeader, tvFoot;

    private OnItemClickListener onItemClickListener;

    public CallVoiceDialog(@NonNull Context context) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        initView(context);
    }

    private void initView(Context mContext) {
        setContentView(R.layout.dialog_bootm);
        //解决弹出动画
        this.getWindow().setWindowAnimations(R.style.bottom_dialog_anim);
        BottomSheetSafeAreaHelper.applyWhite(this, true);
        mRecyclerView = findViewById(R.id.recyclerView);
        //初始化
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //分割线（纵向）
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divder_recyclerview));
        mRecyclerView.addItemDecoration(itemDecoration);
        mAdapter = new BottomListAdapter();
        mAdapter.setOnItemClickListener(new BottomListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int postion, String entity) {
                // Called without a null check, so setOnItemClickListener has to be called before
                // any row can be tapped; the dialog is cancelled only after the listener returns.
                onItemClickListener.onItemClick(postion, entity);
                CallVoiceDialog.this.cancel();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        //headerView
        headerView = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_list_head, mRecyclerView, false);
        tvHeader = headerView.findViewById(R.id.text);

        tvFoot = findViewById(R.id.tv_foot);

        //取消按钮点击
        tvFoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallVoiceDialog.this.cancel();
            }
        });
    }

    public void setDialogHeader(BottomDialogBean bottomDialogBean) {
        tvHeader.setText(bottomDialogBean.name);
        // A color of 0 means unset and falls back to the default header color resource; any other
        // value is used directly as a color int.
        tvHeader.setTextColor(bottomDialogBean.color == 0 ? ContextCompat.getColor(getContext(), R.color.bottom_dialog_head_tv_color) : bottomDialogBean.color);
        // Keeps repeated setDialogHeader calls from adding the same view twice; later calls only
        // update its text and color.
        if (mAdapter.getHeaderLayoutCount() == 0) {
            mAdapter.addHeaderView(headerView);
        }

    }

    public void setDialogFooter(BottomDialogBean bottomDialogBean) {
        tvFoot.setText(bottomDialogBean.name);
        tvFoot.setTextColor(bottomDialogBean.color == 0 ? ContextCompat.getColor(getContext(), R.color.bottom_dialog_shoot_tv_color) : bottomDialogBean.color);

    }

    //设置数据集合
    public void setDialogData(List<BottomDialogBean> list) {
        // Replaces the list rows with the given beans.
        mAdapter.setNewData(list);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String entity);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

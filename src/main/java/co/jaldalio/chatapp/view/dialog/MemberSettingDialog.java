/*
 * Shows a dark bottom sheet that is 40% of the display height and lists actions for one meeting
 * member in a divided vertical RecyclerView. The constructor only builds the frame. Callers fill
 * it in afterwards through setMemberName and setAdapter, and the cancel button closes the sheet.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.BottomSheetSafeAreaHelper;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.view.DividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 功能:打开会议成员管理器弹窗
 */
public class MemberSettingDialog extends Dialog {

    private TextView tvMemberName;
    private RecyclerView rvMemberSet;

    public MemberSettingDialog(Context context) {
        super(context, R.style.darkBottomSheetDialogStyle);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_member_setting);
        setCancelable(true);
        Window window = getWindow();
        // Returning here leaves tvMemberName and rvMemberSet null, and setMemberName and
        // setAdapter dereference both of them.
        if (window != null) {
            window.setWindowAnimations(R.style.bottom_dialog_anim);
        } else {
            return;
        }
        // Sheet height is 40% of the display height, truncated by the cast, e.g. 2400 px gives
        // 960.
        BottomSheetSafeAreaHelper.applyWithSheetHeight(this, R.color.wallet_pop_color, true,
                (int) (PhoneUtil.getDisplayHeight(context) * 0.4f));
        tvMemberName = findViewById(R.id.tv_member_name);
        rvMemberSet = findViewById(R.id.rv_member_set);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        rvMemberSet.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divder_recyclerview));
        // Both margin arguments get 6dp converted to pixels through DensityUtil.
        dividerItemDecoration.setMargin(DensityUtil.dip2px(context, 6), DensityUtil.dip2px(context, 6));
        rvMemberSet.addItemDecoration(dividerItemDecoration);
        tvCancel.setOnClickListener(v -> {
            cancel();
        });
    }

    /**
     * Works only after the constructor has looked up the view; it sets the heading text directly.
     */
    public void setMemberName(String memberName) {
        tvMemberName.setText(memberName);
    }

    /**
     * The adapter supplies the rows; the layout manager and divider are already in place from
     * initView.
     */
    public void setAdapter(BaseQuickAdapter adapter) {
        rvMemberSet.setAdapter(adapter);
    }
}

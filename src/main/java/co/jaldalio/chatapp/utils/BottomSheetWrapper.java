/*
 * Builds a non-draggable Material bottom sheet holding a WheelView of auto-delete durations,
 * filled once at construction. Each wheel label is formatted from the values entry at the same
 * index. Confirming reads the wheel index, dismisses the sheet, and passes both the label and the
 * raw values entry to the listener, if one is set. Cancelling only dismisses.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetWrapper {
    private Context context;
    private BottomSheetDialog bottomSheetDialog;
    private WheelView wheelView;
    private TextView tvSubmit;
    private TextView tvCancel;
    private TextView tvEnsure;
    private OnItemClickListener onItemClickListener;
    private List<String> mOptionsItems = new ArrayList<>();
/**
 * Each entry is a day count times 24*60, so one day is 1440 and the plural thresholds below are 7,
 * 31 and 365 of those units.
 */
int[] values = {24 * 60, 24 * 60 * 2, 24 * 60 * 3, 24 * 60 * 4, 24 * 60 * 5, 24 * 60 * 6, 24 * 60 * 7, 24 * 60 * 14,
        24 * 60 * 21, 24 * 60 * 31, 24 * 60 * 62, 24 * 60 * 93, 24 * 60 * 124, 24 * 60 * 155, 24 * 60 * 186, 24 * 60 * 365};
    public interface OnItemClickListener {
        void onItemClick(String data, int day);
    }
    public BottomSheetWrapper(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // 创建BottomSheetDialog
        bottomSheetDialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
        // 加载布局
        View dialogView = View.inflate(context, R.layout.autodeltetime, null);
        // 获取布局中的控件
        wheelView = dialogView.findViewById(R.id.wheelview);
        tvSubmit = dialogView.findViewById(R.id.tv_set_auto_delete);
        tvCancel = dialogView.findViewById(R.id.tv_cancel);
        tvEnsure = dialogView.findViewById(R.id.tv_submit);
        wheelView.setCyclic(false);
        wheelView.setTextColorCenter(ContextCompat.getColor(context, R.color.allways_color));//选中字体
        wheelView.setTextColorOut(0xffA2A2A2); // 未选中字体

        tvEnsure.setOnClickListener(v -> {
            // 获取滚轮的当前选项
            int selectedIndex = wheelView.getCurrentItem();
            // mOptionsItems is built in the same order as values, so one index yields both the
            // label and its value.
            String selectedItem = mOptionsItems.get(selectedIndex);
            // 关闭BottomSheetDialog
            bottomSheetDialog.dismiss();
            // 回调点击事件（如果需要）
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(selectedItem,values[selectedIndex]);
            }
        });

        // 取消按钮点击事件
        tvCancel.setOnClickListener(v -> {
            // 直接关闭BottomSheetDialog
            bottomSheetDialog.dismiss();
        });

        // 设置内容视图
        bottomSheetDialog.setContentView(dialogView);

        // 获取BottomSheet的行为控制器
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) dialogView.getParent());
        behavior.setGestureInsetBottomIgnored(false);

        // 禁止下滑关闭
        behavior.setDraggable(false);
        // Called last, once wheelView has been found, since it sets the wheel's adapter.
        setAutoDeleteData();

    }

    // 显示BottomSheetDialog
    public void showDialog() {
        if (bottomSheetDialog == null) {
            return;
        }
        bottomSheetDialog.show();
    }

    // 获取滚轮的当前选中索引
    public int getCurrentItem() {
        // Returns 0 when the wheel is absent.
        return wheelView == null ? 0 : wheelView.getCurrentItem();
    }

    private void setAutoDeleteData() {
        mOptionsItems.clear();
        for (int i = 0; i < values.length; i++) {
            int day = values[i];
            // Bands by size: 20160 (14 days) is at least 10080 and below 44640, so it shows as
            // Weeks 20160/10080 = 2; 267840 shows as Months 6; 525600 is not below 525600, so it
            // shows as Years 1.
            if (day < 10080) {
                mOptionsItems.add(LocaleController.formatPluralString("Days", day / 1440));
            } else if (day < 44640) {
                mOptionsItems.add(LocaleController.formatPluralString("Weeks", day / 10080));
            } else if (day < 525600) {
                mOptionsItems.add(LocaleController.formatPluralString("Months", day / 44640));
            } else {
                mOptionsItems.add(LocaleController.formatPluralString("Years", day / 525600));
            }
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(mOptionsItems);
        wheelView.setAdapter(adapter);
    }
    // 设置点击事件监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}

/*
 * Turns a list of Fireverse entries into rows of text buttons, putting two on a row when both fit
 * and otherwise giving one button a full row. setData clears earlier rows, measures each inflated
 * button at its natural text width and builds one horizontal layout for each row. createButton
 * wires each click back to the listener, together with the stored taskId and the entry's action.
 * init makes the rows stack vertically.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.Fireverse;
import co.jaldalio.chatapp.utils.DensityUtil;

import java.util.List;

/**
 * 按钮自动换行布局
 */
public class AutoWrapButtonLayout extends LinearLayout {
    
    /**
     * Receives the tapped entry's buttonText and action, along with the taskId passed to setData.
     */
    public interface OnButtonClickListener {
        void onButtonClick(String buttonText, String taskId, String action);
    }
    
    private OnButtonClickListener onButtonClickListener;
    
    /** 按钮高度（单位：dp） */
    private int buttonHeightDp = 40;
    
    /** 按钮间距（单位：dp） */
    private int buttonMarginDp = 4;
    
    /** 最大宽度（单位：dp） */
    private int maxWidthDp = 240;
    
    private String taskId;
    
    public AutoWrapButtonLayout(Context context) {
        super(context);
        init();
    }
    
    public AutoWrapButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        setOrientation(VERTICAL);
    }
    
    /**
     * 设置按钮数据
     * 规则：按文本宽度自适应，同一行允许两个按钮，若任一按钮无法同排放下则各占一行
     */
    public void setData(List<Fireverse> buttonList, String taskId, OnButtonClickListener listener) {
        this.taskId = taskId;
        this.onButtonClickListener = listener;
        // Every call rebuilds from scratch, so rows from a previous list never remain. A null or
        // empty list leaves the layout empty but still stores the new taskId and listener.
        removeAllViews();
        
        if (buttonList == null || buttonList.isEmpty()) {
            return;
        }
        
        LayoutInflater inflater = LayoutInflater.from(getContext());
        
        // 计算布局参数（像素）
        int maxWidthPx = DensityUtil.dip2px(getContext(), maxWidthDp);
        int marginPx = DensityUtil.dip2px(getContext(), buttonMarginDp);
        // 同行总可用宽度（扣除两个按钮之间的间距）
        int availableWidth = maxWidthPx - marginPx; // 两个按钮之间一个marginPx
        // A button may share a row only if it fits in half of the width left after one gap. For
        // example, at density 2, 240dp is 480px; minus an 8px gap that leaves 472, so each button
        // must measure at most 236px.
        int maxSingleButtonWidth = availableWidth / 2; // 每个按钮的最大可用宽度
        
        int index = 0;
        while (index < buttonList.size()) {
            Fireverse first = buttonList.get(index);
            AppCompatTextView firstButton = createButton(inflater, first);
            // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the button's
            // natural single-line width, not limited by this layout.
            firstButton.measure(0, 0);
            int firstWidth = firstButton.getMeasuredWidth();
            
            Fireverse second = (index + 1 < buttonList.size()) ? buttonList.get(index + 1) : null;
            int secondWidth = 0;
            AppCompatTextView secondButton = null;
            if (second != null) {
                secondButton = createButton(inflater, second);
                secondButton.measure(0, 0);
                secondWidth = secondButton.getMeasuredWidth();
            }
            
            // Both widths must pass. If the second button is too wide, the first sits alone and
            // the second is inflated again as the first button of the next row.
            boolean canPlaceTwoOnRow = secondButton != null &&
                    firstWidth <= maxSingleButtonWidth &&
                    secondWidth <= maxSingleButtonWidth;
            
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Every row has a fixed 40dp height, whatever the text size.
            LayoutParams rowParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(getContext(), buttonHeightDp));
            rowLayout.setLayoutParams(rowParams);
            
            if (canPlaceTwoOnRow) {
                // 两按钮同排，各占一半宽
                LayoutParams btnParams1 = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                // Equal weights split the row evenly, and the first button's right margin is the
                // single gap counted in availableWidth. Each button also gets a top margin that
                // spaces the rows apart.
                btnParams1.setMargins(0, marginPx, marginPx, 0);
                LayoutParams btnParams2 = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                btnParams2.setMargins(0, marginPx, 0, 0);
                rowLayout.addView(firstButton, btnParams1);
                rowLayout.addView(secondButton, btnParams2);
                index += 2;
            } else {
                // 单个按钮，撑满整行
                LayoutParams btnParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                btnParams.setMargins(0, marginPx, 0, 0);
                rowLayout.addView(firstButton, btnParams);
                index += 1;
            }
            
            addView(rowLayout);
        }
    }
    
    private AppCompatTextView createButton(LayoutInflater inflater, Fireverse data) {
        // Inflated with this as parent only to get matching layout params; it is not attached. The
        // cast requires the root of item_button to be an AppCompatTextView.
        AppCompatTextView button = (AppCompatTextView) inflater.inflate(R.layout.item_button, this, false);
        button.setText(data.buttonText);
        // 确保文本不会折行
        button.setSingleLine(true);
        button.setMaxLines(1);
        button.setGravity(Gravity.CENTER);
        
        button.setOnClickListener(v -> {
            // The listener and taskId fields are read at click time, so a click reports the values
            // from the latest setData call.
            if (onButtonClickListener != null) {
                onButtonClickListener.onButtonClick(data.buttonText, taskId, data.action);
            }
        });
        
        return button;
    }
}

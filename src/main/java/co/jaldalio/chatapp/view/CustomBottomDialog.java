/*
 * Builds a bottom sheet dialog around one inflated layout that holds a header row (cancel, center
 * title and submit texts) above a RecyclerView list. The constructor inflates, sizes and wires
 * everything at once, so the setters, setAdapter and show can be called in any order after
 * construction. The collapsed sheet is sized from the anchor view's bottom edge. Tapping submit
 * first dismisses the sheet and then fires the optional listener.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 自定义弹框
 */
public class CustomBottomDialog {

    /**
     * Runs after the sheet is dismissed by the submit text; while null, submit only closes the
     * sheet.
     */
    public onSubmitListener onSubmitListener;
    private BottomSheetBehavior behavior;
    private Context context;
    private View anchorView;
    private BottomSheetDialog bottomSheetDialog;
    private View bottomSheetView;

    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private RelativeLayout rlTop;
    private TextView tvCancel, tvCenter, tvSubmit;

    public CustomBottomDialog(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        inflateView();
    }


    private void inflateView() {
        // Inflated with no parent; setContentView below places it in the sheet's container, which
        // the next lines need.
        bottomSheetView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_sheet, null);
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(context);
        }
        bottomSheetDialog.setContentView(bottomSheetView);
        // The parent exists only after setContentView, so this order must hold; it is the
        // container that carries the BottomSheetBehavior and the rounded background.
        View parent = (View) bottomSheetView.getParent();
        behavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Peek height is display height minus the anchor's bottom relative to its own parent; e.g.
        // 1920 px display and anchor bottom 400 gives 1520 px. If the anchor is not laid out yet,
        // getBottom is 0 and the peek equals the full display height.
        int height = point.y - anchorView.getBottom();

        behavior.setPeekHeight(height);

        // Set on the container, not the inflated view, so the rounded shape frames the whole
        // sheet.
        parent.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_28_corner_dark));

        recyclerView = bottomSheetView.findViewById(R.id.rv_bottom);
        rlTop = bottomSheetView.findViewById(R.id.rl_text_top);
        tvCancel = bottomSheetView.findViewById(R.id.tv_alltext_cancle);
        tvCenter = bottomSheetView.findViewById(R.id.tv_alltext_center);
        tvSubmit = bottomSheetView.findViewById(R.id.tv_alltext_right);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        initLiseter();
    }

    private void initLiseter() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the list cannot scroll further toward its top and the finger moves content
                // downward (dy < 0), the sheet is expanded, so the list and the sheet move
                // together.
                if (!recyclerView.canScrollVertically(-1) && dy < 0) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        // Cancel only dismisses; no callback is fired.
        tvCancel.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });

        tvSubmit.setOnClickListener(v -> {
            // Dismiss comes before the callback, so the listener runs with the sheet already
            // closing.
            bottomSheetDialog.dismiss();
            if (onSubmitListener != null) {
                onSubmitListener.onSubmit();
            }
        });
    }

    private void setContentView() {

    }

    public void setOnSubmitListener(CustomBottomDialog.onSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }

    /**
     * The null checks only matter if the layout lacks these ids, since the views are looked up in
     * the constructor.
     */
    public void setCenter(String string) {
        if (tvCenter == null) {
            return;
        }
        tvCenter.setText(string);
    }


    public void setCancel(String string, boolean isShow) {

        if (tvCancel != null) {
            // Text is applied even when hidden, so a later visibility change shows the last text
            // set.
            tvCancel.setVisibility(isShow ? View.VISIBLE : View.GONE);
            tvCancel.setText(string);
        }
    }

    public void setSubmitGone(String string, boolean isShow) {

        if (tvSubmit != null) {
            tvSubmit.setVisibility(isShow ? View.VISIBLE : View.GONE);
            tvSubmit.setText(string);
        }
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        // The adapter is kept in a field as well as attached to the list; calling again replaces
        // the previous one.
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void show() {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
        }
    }


    /**
     * Single-method callback for the submit action, set through setOnSubmitListener.
     */
    public interface onSubmitListener {
        void onSubmit();
    }
}

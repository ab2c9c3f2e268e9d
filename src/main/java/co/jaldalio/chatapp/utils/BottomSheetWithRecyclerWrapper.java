/*
 * Wraps a bottom-sheet dialog that hosts a RecyclerView, and sizes the sheet in one of two ways.
 * By default the sheet is pinned to two thirds of the display height before each show. Once
 * setHistoryHeader has run, the historySized flag switches to fit-to-content sizing: after the
 * dialog lays out, and again whenever the adapter reports a change or an insert, the sheet is
 * measured and capped at two thirds. Beyond the cap, the list takes the remaining space and
 * scrolls. Hiding the sheet by dragging dismisses the dialog.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.view.dialog.P2pBottomSheetDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetWithRecyclerWrapper {

    private final Context context;
    private final WalletHistoryDialog dialog;
    private final TextView tvTitle;
    private final RecyclerView recyclerView;
    private final ImageView historyIcon;
    private final View historyStarHit;
    private final ImageView historyStar;
    private final View navSpace;
    private boolean historySized;

    public BottomSheetWithRecyclerWrapper(Context context, View view) {
        this.context = context;
        dialog = new WalletHistoryDialog(context);
        recyclerView = dialog.findViewById(R.id.rv_wallet_bottom);
        tvTitle = dialog.findViewById(R.id.tv_title);
        historyIcon = dialog.findViewById(R.id.iv_history_icon);
        historyStarHit = dialog.findViewById(R.id.fl_history_star);
        historyStar = dialog.findViewById(R.id.iv_history_star);
        navSpace = dialog.findViewById(R.id.v_p2p_sheet_nav_space);

        // Tapping the sheet's container cancels the dialog.
        View outsideTouch = dialog.findViewById(R.id.cl_wallet_history_sheet);
        outsideTouch.setOnClickListener(v -> dialog.cancel());

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With no item animator, inserted or changed rows appear at once instead of animating.
        recyclerView.setItemAnimator(null);

        // Configure BottomSheetBehavior
        LinearLayout bottomSheet = dialog.findViewById(R.id.ll_bottom_wallet);
        BottomSheetBehavior<LinearLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setHideable(true);
        // Skipping the collapsed state means a downward drag goes straight from expanded to
        // hidden.
        behavior.setSkipCollapsed(true);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // A drag to hidden would otherwise leave the dialog showing with no visible sheet;
                // the isShowing check avoids dismissing twice.
                if (newState == BottomSheetBehavior.STATE_HIDDEN && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    public void showBottomDialog() {
        if (dialog.isShowing()) {
            return;
        }
        // Fixed sizing can be applied before showing, but history sizing must wait:
        // applyHistorySheetHeight returns early while the dialog is not showing or the sheet width
        // is still 0, so it is posted to run after layout.
        if (!historySized) {
            applyFixedSheetHeight();
        }
        dialog.show();
        LinearLayout sheet = dialog.findViewById(R.id.ll_bottom_wallet);
        if (historySized) {
            sheet.post(this::applyHistorySheetHeight);
        }
        BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /** Fixed sheet height of 2/3 of the display. */
    private void applyFixedSheetHeight() {
        LinearLayout sheet = dialog.findViewById(R.id.ll_bottom_wallet);
        if (sheet == null) return;
        // Multiplying before dividing keeps integer precision, e.g. a 2400 px display gives 1600.
        int maxH = PhoneUtil.getDisplayHeight(context) * 2 / 3;
        ViewGroup.LayoutParams params = sheet.getLayoutParams();
        if (params != null && params.height != maxH) {
            params.height = maxH;
            sheet.setLayoutParams(params);
        }
        BottomSheetBehavior<LinearLayout> behavior = BottomSheetBehavior.from(sheet);
        // Equal peek and max heights give the sheet a single expanded height.
        behavior.setPeekHeight(maxH);
        behavior.setMaxHeight(maxH);
    }

    /**
     * A single Runnable instance lets removeCallbacks cancel a pending resize, so several data
     * changes in one frame collapse into one resize.
     */
    private final Runnable resizeHistorySheet = this::applyHistorySheetHeight;

    private void scheduleHistorySheetHeight() {
        // Resizing only applies in history mode and while the dialog is visible.
        if (!historySized || !dialog.isShowing()) {
            return;
        }
        recyclerView.removeCallbacks(resizeHistorySheet);
        recyclerView.post(resizeHistorySheet);
    }

    /** Sheet fits list if ≤2/3; list weight=1 scrolls if longer. */
    private void applyHistorySheetHeight() {
        if (!dialog.isShowing()) {
            return;
        }
        LinearLayout sheet = dialog.findViewById(R.id.ll_bottom_wallet);
        if (sheet == null || sheet.getWidth() == 0) {
            return;
        }
        // The cast requires the RecyclerView's parent to be a LinearLayout; wrap-content with
        // weight 0 lets the measurement below reflect the full list height.
        LinearLayout.LayoutParams rvParams =
                (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        rvParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rvParams.weight = 0;
        recyclerView.setLayoutParams(rvParams);

        ViewGroup.LayoutParams sheetParams = sheet.getLayoutParams();
        sheetParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sheet.setLayoutParams(sheetParams);

        int width = sheet.getWidth();
        // Exact width with unspecified height yields the sheet's natural content height.
        sheet.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int maxH = PhoneUtil.getDisplayHeight(context) * 2 / 3;
        int measured = sheet.getMeasuredHeight();
        // With maxH 1600, a measured 1000 gives target 1000 and the sheet simply wraps; a measured
        // 2000 gives target 1600.
        int target = Math.min(measured, maxH);

        // When too tall, the list gets height 0 and weight 1, so it fills whatever the 1600 px
        // sheet leaves after the header and scrolls.
        if (measured > maxH) {
            rvParams.height = 0;
            rvParams.weight = 1;
            recyclerView.setLayoutParams(rvParams);
            sheetParams.height = maxH;
            sheet.setLayoutParams(sheetParams);
        }

        BottomSheetBehavior<LinearLayout> behavior = BottomSheetBehavior.from(sheet);
        behavior.setPeekHeight(target);
        behavior.setMaxHeight(target);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void stopListScroll() {
        recyclerView.stopScroll();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setRecyclerViewAdapter(BaseQuickAdapter adapter) {
        if (adapter == null) {
            return;
        }
        recyclerView.setAdapter(adapter);
        // Only full changes and inserts trigger a resize; removals and range changes leave the
        // sheet height as it was.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                scheduleHistorySheetHeight();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                scheduleHistorySheetHeight();
            }
        });
    }

    public void setTitle(String title) {
        // A null or empty title hides the title view.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        tvTitle.setText(title);
    }

    /**
     * Switches the sheet into history mode, restyles it, and puts the title between the token icon
     * and the favorite star. Nothing in this class resets historySized afterwards.
     */
    public void setHistoryHeader(String title, String tokenLogoUrl,
                                 View.OnClickListener onFavoriteClick) {
        LinearLayout sheet = dialog.findViewById(R.id.ll_bottom_wallet);
        sheet.setBackgroundResource(R.drawable.bg_wallet_bill_sheet);
        View dragHandle = dialog.findViewById(R.id.v_sheet_drag);
        if (dragHandle != null) {
            dragHandle.setBackgroundColor(context.getColor(R.color._DEDFE0));
        }
        if (navSpace != null) {
            navSpace.setBackgroundColor(context.getColor(R.color._F6FAF9));
        }
        historySized = true;
        recyclerView.setPadding(0, 0, 0, 0);

        historyIcon.setVisibility(View.VISIBLE);
        Glide.with(historyIcon)
                .load(OssNetManager.getOssUrl(tokenLogoUrl))
                .placeholder(R.drawable.icon_wallet_token_defualt)
                .into(historyIcon);

        historyStarHit.setVisibility(View.VISIBLE);
        historyStar.setImageResource(R.drawable.ic_wallet_star_fill);
        // Clearing the tint lets the filled star drawable show its own colors.
        historyStar.setImageTintList(null);
        historyStarHit.setOnClickListener(onFavoriteClick);
        // The cast requires the title's parent to be a RelativeLayout; the centering rules are
        // removed so that the END_OF and START_OF rules place the title between the icon and the
        // star.
        RelativeLayout.LayoutParams titleLp =
                (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
        titleLp.removeRule(RelativeLayout.CENTER_IN_PARENT);
        titleLp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLp.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLp.addRule(RelativeLayout.END_OF, R.id.iv_history_icon);
        titleLp.addRule(RelativeLayout.START_OF, R.id.fl_history_star);
        tvTitle.setLayoutParams(titleLp);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        // 8 dp of horizontal padding, converted to pixels.
        tvTitle.setPadding(PhoneUtil.dip2px(context, 8), 0,
                PhoneUtil.dip2px(context, 8), 0);
        // The single-argument setTextSize is in sp.
        tvTitle.setTextSize(18);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    /**
     * Sets the sheet layout in its constructor, so the findViewById calls in the wrapper's
     * constructor can resolve their views.
     */
    private static class WalletHistoryDialog extends P2pBottomSheetDialog {

        WalletHistoryDialog(Context context) {
            super(context);
            setSheetContentView(R.layout.dialog_wallet_bottom_sheet);
        }

    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}

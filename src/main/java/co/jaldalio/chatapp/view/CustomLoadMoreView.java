/*
 * Builds the paged-list footer in code as one 48dp frame that stacks four children, each tagged
 * with an id. The four getters return those children through the holder by the same ids, so each
 * id set in getRootView must match the id its getter asks for.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Footer of the paged lists: a small spinner while the next page loads, a short grey line once
 * the list has ended, and "load failed" (tap to retry, handled by the adapter) after an error.
 */
public class CustomLoadMoreView extends BaseLoadMoreView {

    @Override
    public View getRootView(ViewGroup parent) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        // The root is a RecyclerView item, so it takes RecyclerView layout params; at density 3
        // its height is 48 × 3 = 144px.
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        ProgressBar loading = new ProgressBar(context);
        loading.setId(R.id.load_more_loading_view);
        // The spinner is a centred square of 22dp, which is 44px at density 2.
        root.addView(loading, new FrameLayout.LayoutParams((int) (22 * density), (int) (22 * density), Gravity.CENTER));

        // The "complete" state is an empty view that fills the frame, so that state shows nothing
        // but keeps the footer's height.
        View complete = new View(context);
        complete.setId(R.id.load_more_load_complete_view);
        root.addView(complete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout end = new LinearLayout(context);
        end.setId(R.id.load_more_load_end_view);
        end.setGravity(Gravity.CENTER);
        View line = new View(context);
        line.setBackgroundColor(0xFFD8D8DC);
        // The line is 32dp wide and one dp thick, but never thinner than 1px: at density 0.75,
        // (int) 0.75 is 0, and Math.max raises it to 1.
        end.addView(line, new LinearLayout.LayoutParams((int) (32 * density), Math.max(1, (int) density)));
        root.addView(end, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView fail = new TextView(context);
        fail.setId(R.id.load_more_load_fail_view);
        fail.setGravity(Gravity.CENTER);
        fail.setText(R.string.load_failed);
        fail.setTextColor(0xFF87909F);
        // The size is in sp, so it follows the user's font scale.
        fail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        root.addView(fail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        // The holder finds the view inside the root built above, by the id given there.
        return holder.getView(R.id.load_more_loading_view);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return holder.getView(R.id.load_more_load_complete_view);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return holder.getView(R.id.load_more_load_end_view);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return holder.getView(R.id.load_more_load_fail_view);
    }
}

/*
 * Rebinds the visible wallet-swap chat rows once a second so their countdowns redraw. start posts
 * a self-repeating runnable on the main-thread Handler. stop clears the shared isRunning flag and
 * removes any pending post.
 */
package co.jaldalio.chatapp.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.model.ChatMsgType;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class VisibleCountdownRefresher {
    private final RecyclerView recyclerView;
    private final BaseQuickAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isRunning = false;
    private long intervalMillis = 1000; // 每秒刷新

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked here as well, so a run that was already dequeued when stop was called ends
            // the loop instead of posting itself again.
            if (!isRunning) return;
            refreshVisibleItems();
            handler.postDelayed(this, intervalMillis);
        }
    };

    public VisibleCountdownRefresher(RecyclerView recyclerView, BaseQuickAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    private void refreshVisibleItems() {
        // Works only with a LinearLayoutManager or a subclass of it, and any other manager makes
        // each tick a no-op.
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION || firstVisible > lastVisible) {
            return;
        }

        // Rebinds only rows whose view type is a left or right wallet swap and leaves the other
        // visible rows alone.
        for (int i = firstVisible; i <= lastVisible; i++) {
            int viewType = adapter.getItemViewType(i);
            if (viewType == ChatMsgType.TYPE_LEFT_WALLET_SWAP ||
                    viewType == ChatMsgType.TYPE_RIGHT_WALLET_SWAP) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    public void start() {
        // Calling start again does not queue a second loop.
        if (isRunning) return;
        isRunning = true;
        handler.post(refreshRunnable);
    }

    public void stop() {
        isRunning = false;
        handler.removeCallbacks(refreshRunnable);
    }
}

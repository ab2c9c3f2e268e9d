package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.message.MessagePinController;
import co.jaldalio.chatapp.model.P2pChatEvent;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.P2pChatSync;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter> implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {
    private String mConID;
    private MessagePinController pinController;
    // Refreshes the pinned messages when the broadcast concerns the open conversation.
    private final BroadcastReceiver pinChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either may still be null if a broadcast arrives before the conversation and pin
            // controller are set up, so the broadcast is ignored then.
            if (pinController == null || mConID == null) {
                return;
            }
            // Calling equals on mConID means a broadcast without a conversationId extra simply
            // fails to match instead of throwing.
            if (!mConID.equals(intent.getStringExtra("conversationId"))) {
                return;
            }
            pinController.refresh();
        }
    };
    public String swapEditType = "editAdapterSwap";
    private int firstAdd=0;
    private P2pOrder p2pOrderDetail;
    private final Set<String> p2pProfileRequested = new HashSet<>();
    private long p2pLocalMsgCountSnapshot = -1;
    private final List<P2pChatEvent> p2pEvents = new ArrayList<>();
    /**
     * Bound to the main looper so each tick updates views on the UI thread.
     */
    private final Handler p2pCountdownHandler = new Handler(Looper.getMainLooper());
    // Re-schedules itself every second while the trade countdown should be shown.
    private final Runnable p2pCountdownTick = new Runnable() {
        @Override
        public void run() {
            // Binding runs before the check, so the final state is still drawn on the tick that
            // stops the loop.
            bindP2pCountdown();
            if (P2pChatSync.shouldShowTradeCountdown(p2pOrderDetail)) {
                p2pCountdownHandler.postDelayed(this, 1000);
            }
        }
    };
    @Override
    protected ChattingMessagePresenter createPresenter() {
        return new ChattingMessagePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.chat_slide_in_right, R.anim.chat_stay);

    }


}

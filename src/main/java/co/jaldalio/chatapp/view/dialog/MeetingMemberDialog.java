/*
 * Shows a meeting member list in a bottom sheet that is 70% of the display height, with a search
 * box and three bulk actions. The caller supplies the RecyclerView adapter and an
 * OnClickItemListener. Invite, mute all and stop all cameras each notify the listener and then
 * cancel the dialog. Pressing Enter with text calls searchMember and hides the keyboard. Clearing
 * the text, by the delete icon or by editing, calls updateMemberList and hides the icon. The list
 * data stays with the adapter, and this dialog only relays requests.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.MemberAdapter;
import co.jaldalio.chatapp.utils.BottomSheetSafeAreaHelper;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SoftInputUtils;

/**
 * 视频会议成员弹窗
 */
public class MeetingMemberDialog extends Dialog {
    private EditText edSearch;
    private TextView tvTitle;
    private RecyclerView rvMember;
    private OnClickItemListener onClickItemListener;

    /**
     * Callbacks through which the dialog delegates every member operation; the dialog itself
     * changes no list data.
     */
    public interface OnClickItemListener {
        void onAllMute();

        void onAllStopCamera();

        void onClickInvite();

        void updateMemberList();

        void searchMember(String keyword);
    }

    public MeetingMemberDialog(Context context) {
        super(context, R.style.darkBottomSheetDialogStyle);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_meeting_member);
        Window window = getWindow();
        // Without a window, nothing is bound or wired, so the later setters have no views to use.
        if (window == null) {
            return;
        }
        window.setWindowAnimations(R.style.bottom_dialog_anim);
        // For example, a 2000px display gives a sheet of 1400px, which is 0.7 times the display
        // height truncated to an int.
        BottomSheetSafeAreaHelper.applyWithSheetHeight(
                this,
                R.color.wallet_pop_color,
                true,
                (int) (PhoneUtil.getDisplayHeight(context) * 0.7f));
        tvTitle = findViewById(R.id.tv_member_title);
        ImageView ivDeleteText = findViewById(R.id.iv_delete_text);
        edSearch = findViewById(R.id.ed_search);
        RelativeLayout rlInvite = findViewById(R.id.rl_invite);
        rvMember = findViewById(R.id.rv_member);
        TextView tvAllStopCamera = findViewById(R.id.tv_all_stop_camera);
        TextView tvAllMute = findViewById(R.id.tv_all_mute);
        // Sets the layout manager before any adapter arrives through setMemberAdapter.
        rvMember.setLayoutManager(new LinearLayoutManager(getContext()));
        ivDeleteText.setOnClickListener(v -> {
            // setText("") fires afterTextChanged with empty text, which also calls
            // updateMemberList.
            edSearch.setText("");
            ivDeleteText.setVisibility(View.GONE);
        });
        // Each bulk action and invite cancels the dialog after notifying the listener, even when
        // no listener is set.
        rlInvite.setOnClickListener(v -> {
            if (onClickItemListener != null) {
                onClickItemListener.onClickInvite();
            }
            cancel();
        });
        tvAllMute.setOnClickListener(v -> {
            if (onClickItemListener != null) {
                onClickItemListener.onAllMute();
            }
            cancel();
        });
        tvAllStopCamera.setOnClickListener(v -> {
            if (onClickItemListener != null) {
                onClickItemListener.onAllStopCamera();
            }
            cancel();
        });
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text only reveals the delete icon, because searching waits for Enter.
                // Empty text asks the listener to refresh the member list.
                if (!TextUtils.isEmpty(s.toString())) {
                    ivDeleteText.setVisibility(View.VISIBLE);
                } else {
                    if (onClickItemListener != null) {
                        onClickItemListener.updateMemberList();
                    }
                    ivDeleteText.setVisibility(View.GONE);
                }
            }
        });
        edSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Searches only on Enter key-down with non-empty text, so one press calls
                // searchMember once.
                String content = edSearch.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (onClickItemListener != null) {
                            onClickItemListener.searchMember(content);
                        }
                        // Hides the keyboard after the search so the filtered list is not covered.
                        SoftInputUtils.hideSoftInput(getContext(), edSearch);
                    }
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * The adapter is owned by the caller, which updates it in response to the listener callbacks.
     */
    public void setMemberAdapter(MemberAdapter memberAdapter) {
        rvMember.setAdapter(memberAdapter);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
}

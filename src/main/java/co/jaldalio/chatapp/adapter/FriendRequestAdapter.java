/*
 * Shows friend requests in one flat list that mixes group headers and request rows. setData walks
 * the records once and stores the current time in now. It inserts a "recent" header before the
 * first record under three days old and an "earlier" header before the first older one. Record
 * rows compute their display status against that same now, then fill a right-hand button or status
 * label and a collapsible note. Open and delete taps are reported through Listener, and expanded
 * remembers, by request id, which notes stay open across rebinds.
 */
package co.jaldalio.chatapp.adapter;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.FriendRequestRecord;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.view.EasySwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FriendRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row callbacks. onOpen fires from the row body and from the "look" button; onDelete fires
     * from the swipe menu's delete action.
     */
    public interface Listener {
        void onOpen(FriendRequestRecord record);

        void onDelete(FriendRequestRecord record);
    }

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_RECORD = 1;
    /**
     * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000. The L suffix makes the
     * whole product a long.
     */
    private static final long THREE_DAYS = 3L * 24 * 60 * 60 * 1000;

    private final Listener listener;
    // 展开状态仅存于内存
    private final Set<String> expanded = new HashSet<>();
    /**
     * Each entry is either an Integer string resource, which is a header, or a
     * FriendRequestRecord, which is a row. getItemViewType and onBindViewHolder both rely on this.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * One reference time for the whole list, set only in setData, so grouping and each row's
     * status agree.
     */
    private long now;

    public FriendRequestAdapter(Listener listener) {
        this.listener = listener;
    }

    public void setData(List<FriendRequestRecord> records) {
        items.clear();
        // Captured before grouping, so header placement and later status checks use the same
        // instant.
        now = System.currentTimeMillis();
        if (records != null) {
            boolean recentAdded = false;
            boolean earlierAdded = false;
            // Records keep their given order, and each header is added at most once, just before
            // the first record on its side. For example, ages of 1, 2 and 5 days give: recent, r1,
            // r2, earlier, r3.
            for (FriendRequestRecord r : records) {
                // The test is strictly less-than, so a record exactly 259,200,000 ms old counts as
                // earlier.
                boolean isRecent = now - r.addTimeMillis() < THREE_DAYS;
                if (isRecent && !recentAdded) {
                    // The int is autoboxed to Integer; getItemViewType treats anything that is not
                    // a record as a header.
                    items.add(R.string.fr_group_recent);
                    recentAdded = true;
                } else if (!isRecent && !earlierAdded) {
                    items.add(R.string.fr_group_earlier);
                    earlierAdded = true;
                }
                items.add(r);
            }
        }
        // The whole list is redrawn; no item-level change notifications are sent.
        notifyDataSetChanged();
    }

    /**
     * True before setData has ever been called, after a null list, and after an empty list, since
     * each of these leaves no headers.
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof FriendRequestRecord ? TYPE_RECORD : TYPE_GROUP;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_GROUP) {
            return new GroupHolder(inflater.inflate(R.layout.item_friend_request_group, parent, false));
        }
        return new RecordHolder(inflater.inflate(R.layout.item_friend_request, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // onCreateViewHolder created the holder from this position's view type, so its class tells
        // which cast the item needs.
        if (holder instanceof GroupHolder) {
            ((GroupHolder) holder).title.setText((int) item);
        } else {
            ((RecordHolder) holder).bind((FriendRequestRecord) item);
        }
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView title;

        GroupHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_fr_group);
        }
    }

    class RecordHolder extends RecyclerView.ViewHolder {
        final EasySwipeMenuLayout swipe;
        final View content;
        final View delete;
        final ImageView avatar;
        final TextView name;
        final View noteRow;
        final TextView note;
        final TextView expand;
        final TextView button;
        final TextView status;

        RecordHolder(@NonNull View itemView) {
            super(itemView);
            // The row layout's root must be an EasySwipeMenuLayout, because itemView is cast to it
            // directly.
            swipe = (EasySwipeMenuLayout) itemView;
            content = itemView.findViewById(R.id.ll_fr_content);
            delete = itemView.findViewById(R.id.tv_fr_delete);
            avatar = itemView.findViewById(R.id.iv_fr_avatar);
            name = itemView.findViewById(R.id.tv_fr_name);
            noteRow = itemView.findViewById(R.id.ll_fr_note);
            note = itemView.findViewById(R.id.tv_fr_note);
            expand = itemView.findViewById(R.id.tv_fr_expand);
            button = itemView.findViewById(R.id.tv_fr_button);
            status = itemView.findViewById(R.id.tv_fr_status);
        }

        void bind(FriendRequestRecord r) {
            Context context = itemView.getContext();
            name.setText(r.nickName == null ? "" : r.nickName);
            GlideUtils.loadAvatar(avatar, r.icon, r.nickName, r.userId, 200);

            // The status is computed against the adapter's now rather than the bind time, so it
            // matches how the list was grouped.
            int ds = r.displayStatus(now);
            bindRight(context, r, ds);
            bindNote(context, r, ds);

            // Listeners are reassigned on every bind, so a reused holder reports the record it
            // currently shows.
            content.setOnClickListener(v -> listener.onOpen(r));
            delete.setOnClickListener(v -> {
                // 删除前先把侧滑收回
                swipe.resetStatus();
                listener.onDelete(r);
            });
        }

        private void bindRight(Context context, FriendRequestRecord r, int ds) {
            // Everything on the right side is reset first, so a reused row does not keep a button,
            // label or click handler from its last record.
            button.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
            button.setOnClickListener(null);
            button.setClickable(false);
            // Only a pending request that the user received gets a tappable "look" button. A
            // passed request shows the non-clickable "added" text in grey in the same slot.
            if (ds == FriendRequestRecord.STATUS_PENDING && r.direction == FriendRequestRecord.DIRECTION_RECEIVED) {
                button.setVisibility(View.VISIBLE);
                button.setText(R.string.look);
                button.setTextColor(ContextCompat.getColor(context, R.color._070808));
                button.setOnClickListener(v -> listener.onOpen(r));
            } else if (ds == FriendRequestRecord.STATUS_PASSED) {
                button.setVisibility(View.VISIBLE);
                button.setText(R.string.added_friend);
                button.setTextColor(ContextCompat.getColor(context, R.color._C3C3C7));
            } else {
                int res;
                switch (ds) {
                    case FriendRequestRecord.STATUS_WAITING:
                        res = R.string.fr_status_waiting;
                        break;
                    case FriendRequestRecord.STATUS_BE_REJECTED:
                        res = R.string.fr_status_be_rejected;
                        break;
                    case FriendRequestRecord.STATUS_REJECTED:
                        res = R.string.fr_status_rejected;
                        break;
                    case FriendRequestRecord.STATUS_EXPIRED:
                        res = R.string.timeout_friend;
                        break;
                    // A status with no case here leaves both the button and the label hidden.
                    default:
                        return;
                }
                status.setVisibility(View.VISIBLE);
                status.setText(res);
            }
        }

        private void bindNote(Context context, FriendRequestRecord r, int ds) {
            String text;
            // A received request that the user rejected shows the reject reason, or fr_note_none
            // when the reason is empty, whatever reqInfo holds. Otherwise, an empty reqInfo hides
            // the note row. A sent request wraps reqInfo in fr_note_mine, and a received one shows
            // it as is.
            if (r.direction == FriendRequestRecord.DIRECTION_RECEIVED && ds == FriendRequestRecord.STATUS_REJECTED) {
                String reason = TextUtils.isEmpty(r.rejectReason)
                        ? context.getString(R.string.fr_note_none) : r.rejectReason;
                text = context.getString(R.string.fr_note_reject, reason);
            } else if (TextUtils.isEmpty(r.reqInfo)) {
                text = null;
            } else if (r.direction == FriendRequestRecord.DIRECTION_SENT) {
                text = context.getString(R.string.fr_note_mine, r.reqInfo);
            } else {
                text = r.reqInfo;
            }
            if (text == null) {
                noteRow.setVisibility(View.GONE);
                return;
            }
            noteRow.setVisibility(View.VISIBLE);
            note.setText(text);
            // The tag records which request this TextView currently shows, so the posted check
            // below can detect that the view was rebound in between.
            note.setTag(r.requestId);

            boolean isExpanded = expanded.contains(r.requestId);
            // Collapsed notes are limited to one line; expanded ones have no line limit.
            note.setMaxLines(isExpanded ? Integer.MAX_VALUE : 1);
            expand.setVisibility(View.GONE);
            // A tap records the id in expanded, so later binds of the same request open already
            // expanded.
            expand.setOnClickListener(v -> {
                expanded.add(r.requestId);
                note.setMaxLines(Integer.MAX_VALUE);
                expand.setVisibility(View.GONE);
            });
            if (!isExpanded) {
                // Line layout exists only after the view is measured, so the check is posted to
                // run later. It shows the expand link only if the same request is still bound and
                // its last line reports ellipsized characters. It also skips the link if the note
                // was expanded in the meantime.
                note.post(() -> {
                    Layout layout = note.getLayout();
                    if (TextUtils.equals((String) note.getTag(), r.requestId) && layout != null
                            && layout.getLineCount() > 0
                            && layout.getEllipsisCount(layout.getLineCount() - 1) > 0
                            && !expanded.contains(r.requestId)) {
                        expand.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }
}

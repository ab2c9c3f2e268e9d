/*
 * Shows a fixed set of emoji images and reports which one the user taps. The adapter keeps the
 * list it is given and reads its size and entries on each bind, and each row's click handler
 * passes the emoji bound to that row to the listener.
 */
package co.jaldalio.chatapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.ReplyEmoji;

import java.util.List;

public class ReplyEmojiAdapter extends RecyclerView.Adapter<ReplyEmojiAdapter.EmojiViewHolder> {

    /**
     * Held by reference, so later changes to this list show up only after the adapter is notified
     * of them.
     */
    private List<ReplyEmoji> emojiList;
    private OnEmojiClickListener listener;

    public ReplyEmojiAdapter(List<ReplyEmoji> emojiList, OnEmojiClickListener listener) {
        this.emojiList = emojiList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_emoji, parent, false);
        return new EmojiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiViewHolder holder, int position) {
        // A recycled holder gets a new click listener on every bind, so a tap always reports the
        // emoji now shown rather than an earlier one.
        ReplyEmoji emoji = emojiList.get(position);

        holder.imageView.setImageResource(emoji.getResId());

        holder.imageView.setOnClickListener(v -> {
            // A null listener is allowed; taps are then ignored.
            if (listener != null) {
                listener.onEmojiClick(emoji);
            }
        });


    }

    @Override
    public int getItemCount() {
        return emojiList.size();
    }

    /**
     * Looks up the image view once per inflated row so binds reuse it.
     */
    static class EmojiViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public EmojiViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imgEmoji);
        }
    }

    public interface OnEmojiClickListener {
        void onEmojiClick(ReplyEmoji emoji);
    }
}

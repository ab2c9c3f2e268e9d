/*
 * Supplies the emoji grid's cells: one square ImageView per emoji name, followed by a trailing
 * delete cell. A click passes either the emoji's name or the string "deleteEmoji" to the listener
 * set with setListener. Nothing is sent when no listener is set.
 */
package co.jaldalio.chatapp.utils.Emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;

import java.util.List;

public class EmotionGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<String> emotionNames;
    /**
     * Side length of each square cell in pixels; the image is padded by an eighth on every side,
     * so 96 gives 12 px padding and a 72 px image.
     */
    private int itemWidth;
    public onListViewItemClickListener listViewItemClickListener;

    public EmotionGridViewAdapter(Context context, List<String> emotionNames, int itemWidth) {
        this.context = context;
        this.emotionNames = emotionNames;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return emotionNames.size() + 1;// +1 for the delete button
    }

    @Override
    public String getItem(int position) {
        return emotionNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Builds a new ImageView on every call instead of reusing convertView.
        ImageView imageView = new ImageView(context);
        imageView.setPadding(itemWidth / 8, itemWidth / 8, itemWidth / 8, itemWidth / 8);
        imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        // The last position is the delete cell; with 20 names the count is 21, so position 20
        // shows the delete icon.
        if (position == getCount() - 1) {
            imageView.setImageResource(R.mipmap.compose_emotion_delete);
        } else {
            imageView.setImageResource(EmotionUtils.getImgByName(emotionNames.get(position)));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listViewItemClickListener != null) {
                    // the last cell is the delete button
                    if (position == getCount() - 1) {
                        listViewItemClickListener.onclick("deleteEmoji");
                    } else {
                        listViewItemClickListener.onclick(emotionNames.get(position));
                    }
                }

            }
        });

        return imageView;
    }

    public void setListener(co.jaldalio.chatapp.utils.Emoji.EmotionGridViewAdapter.onListViewItemClickListener listener) {
        this.listViewItemClickListener = listener;
    }

    /**
     * The argument is the emoji name or "deleteEmoji", not an index.
     */
    public interface onListViewItemClickListener {
        void onclick(String position);
    }
}

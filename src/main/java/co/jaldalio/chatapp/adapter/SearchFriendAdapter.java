/*
 * Lists friends that match a search and highlights every occurrence of the search key inside each
 * friend's display name. The key is fixed when the adapter is constructed. convert builds the name
 * with PersonNames.show, marks the matches with a green text style, loads the avatar, and shows or
 * hides the verification badge and level icon from the friend's fields.
 */
package co.jaldalio.chatapp.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.utils.PersonNames;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchFriendAdapter extends BaseQuickAdapter<FriendInfo.DataBean, BaseViewHolder> {

    private String key;

    public SearchFriendAdapter(List<FriendInfo.DataBean> data, String key) {
        super(R.layout.item_friends_5, data);
        this.key = key;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, FriendInfo.DataBean item) {
        // The display name is built from the nickname, the UmiId and the user ID.
        final String title = PersonNames.show(item.getNickName(), item.getUmiId(), item.getUserId());

        SpannableString spannableString = new SpannableString(title);
        // the search key is matched literally, not as a regular expression
        Pattern pattern = Pattern.compile(Pattern.quote(key));
        Matcher matcher = pattern.matcher(spannableString);

        // Matching is case-sensitive, so a key of "an" marks both places in "Jan Anand" only where
        // the case matches, i.e. the "an" in "Jan" and the one in "Anand" but not the "An".
        while (matcher.find()) {
            // A new span object is created for each match, because setting the same span object
            // again only moves it, which would leave just the last match highlighted.
            spannableString.setSpan(
                    new TextAppearanceSpan(getContext(), R.style.style_color_green),
                    matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.setText(R.id.item2_Tv_name, spannableString);

        ImageView iv_friend_level = holder.getView(R.id.iv_friend_level);
        ImageView iv_world_id_verify = holder.getView(R.id.iv_world_id_verify);
        iv_world_id_verify.setVisibility(item.isBoundWorld() ? View.VISIBLE : View.GONE);
        ImageView item2_Iamge = holder.getView(R.id.item2_Iamge);
        GlideUtils.loadAvatar(item2_Iamge, item.getIcon(), item.getNickName(), item.getUserId(),200);
        // The level icon appears only for a positive star level and is hidden for zero or negative
        // values.
        if (item.getStarLevel() > 0) {
            iv_friend_level.setVisibility(View.VISIBLE);
            LevelIconUtil.setAvatar(iv_friend_level, item.getStarLevel());
        } else {
            iv_friend_level.setVisibility(View.GONE);
        }
    }
}

/*
 * Renders each moment comment as a single styled line. Type 1 is a direct comment built from the
 * comment_friend string with sender and content. Any other type is a reply built from
 * discover_comment_reply with sender, recipient and content. SpanStringUtils first turns the text
 * into an emotion-aware SpannableString. A regex then finds the name part and greys it with a
 * TextAppearanceSpan before the text is set.
 */
package co.jaldalio.chatapp.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.MomentList;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentAdapter extends BaseQuickAdapter<MomentList.Comments, BaseViewHolder> {

    public CommentAdapter() {
        super(R.layout.item_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentList.Comments item) {
        TextView tvCommentContent = helper.getView(R.id.tv_comment_friend_nickname);
        if (item.getType() == 1) {
            SpannableString spannableString = SpanStringUtils.getEmotionContent(tvCommentContent.getContext(),
                    tvCommentContent,
                    getContext().getResources().getString(R.string.comment_friend,
                            item.getFromUserName(),
                            item.getContent()));
            try {
                // Pattern.quote makes the sender name match literally, so a name like "a.b" only
                // matches "a.b:"; every occurrence is greyed, including one that appears inside
                // the content.
                Pattern pattern = Pattern.compile(Pattern.quote(item.getFromUserName() + ":"));
                Matcher matcher = pattern.matcher(spannableString);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.style_color_light_gray), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
            }
            tvCommentContent.setText(spannableString);
        } else {
            SpannableString spannableString = SpanStringUtils.getEmotionContent(tvCommentContent.getContext(),
                    tvCommentContent,
                    getContext().getResources().getString(R.string.discover_comment_reply,
                            item.getFromUserName(),
                            item.getToUserName(),
                            item.getContent()));
            try {
                // The pattern comes from a string resource that takes both quoted names as format
                // arguments, so what gets greyed depends on that resource's text.
                Pattern pattern = Pattern.compile(getContext().getResources().getString(R.string.discover_comment_reply_key,
                        Pattern.quote(item.getFromUserName()),
                        Pattern.quote(item.getToUserName())));
                Matcher matcher = pattern.matcher(spannableString);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.style_color_light_gray), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            } catch (Exception e) {
            }
            // Set after styling, whether or not the pattern step succeeded.
            tvCommentContent.setText(spannableString);
        }
    }
}

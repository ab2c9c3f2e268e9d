/*
 * Lists the individual messages that match a search inside one conversation, highlighting the
 * query in each message. setQueryText must be called before rows are bound, since convert uses the
 * stored query. convert restyles the name view, formats the send time, prefixes file messages with
 * a file label, and hands the text to makeKeyWordsText, which colors the first match or shows the
 * plain text when it cannot.
 */
package co.jaldalio.chatapp.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.RecordTwiceBean;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.TimeUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class SearchTwiceAdpter extends BaseQuickAdapter<RecordTwiceBean, BaseViewHolder> {

    private String queryText;

    public SearchTwiceAdpter() {
        super(R.layout.item_search_key);
    }

    public void setQueryText(String queryText) {
        this.queryText = queryText;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, RecordTwiceBean item) {
        //设置昵称
        TextView tvUserName = holder.getView(R.id.tv_search_nickName);
        // The layout is shared with other search lists, so the name view is restyled here to a
        // smaller size and a different color.
        tvUserName.setTextSize(12);
        tvUserName.setTextColor(getContext().getResources().getColor(R.color.fragment_personal_id_color));
        holder.setText(R.id.tv_search_nickName, item.nickName)
                .setText(R.id.tv_search_sendtime, TimeUtil.getFormatStringByMillisecond(Long.parseLong(item.time)));
        TextView tvMsgContent = holder.getView(R.id.tv_search_des);
        String content = item.content;
        // Only file messages get the file label in front of their content.
        if (item.content_type == MsgType.MSG_TYPE_210_FILE){
            content = getContext().getResources().getString(R.string.con_last_message_file)+item.content;
        }
        makeKeyWordsText(content, tvMsgContent);

        GlideUtils.loadAvatar((ImageView) holder.getView(R.id.iv_search_icon), item.icon, item.nickName, item.conID);
    }

    /**
     * Splits content around the first occurrence of queryText: for "hello world" and "wor", the
     * start is 6 and the end is 9, giving "hello " + the colored "wor" + "ld". The match is
     * case-sensitive, and later occurrences stay uncolored.
     */
    private void makeKeyWordsText(String content, TextView tvMsgContent) {
        try {
            int textStartIndex = content.indexOf(queryText);
            int textEndIndex = textStartIndex + queryText.length();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // When the query is absent, indexOf returns -1 and this substring throws; the catch
            // then shows the text without a highlight. A null content or query also ends in the
            // catch.
            spannableStringBuilder.append(content.substring(0, textStartIndex));

            // The span is used only for drawing: it recolors the match and removes the underline,
            // and onClick does nothing.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NotNull View widget) {

                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(getContext(), R.color.bottom_tab_selected_text_color));
                    ds.setUnderlineText(false);
                }
            };

            // The inserted text is the query itself, which equals the matched text because indexOf
            // matches exactly.
            SpannableString spannableString = new SpannableString(queryText);
            spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
            spannableStringBuilder.append(content.substring(textEndIndex, content.length()));
            tvMsgContent.setText(spannableStringBuilder);
        } catch (Exception e) {
            tvMsgContent.setText(content);
        }
    }
}

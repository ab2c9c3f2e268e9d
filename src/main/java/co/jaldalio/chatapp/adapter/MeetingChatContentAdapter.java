/*
 * Shows meeting chat lines as "nickname：text" with emotion spans applied. The text is pulled from
 * the message body by trying, in order, the text field of a MessageTextBean, then a "content" or
 * "text" member of a raw JSON object, then the body itself.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.MeetingChatContent;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class MeetingChatContentAdapter extends BaseQuickAdapter<MeetingChatContent, XBaseViewHolder> {

    public MeetingChatContentAdapter() {
        super(R.layout.item_meeting_chat);
    }

    @Override
    protected void convert(XBaseViewHolder helper, MeetingChatContent item) {
        String body = item.body;
        String content = "";
        // A body that Gson cannot parse is caught here, leaving content empty so the next stage
        // runs.
        try {
            MessageTextBean messageTextBean = new Gson().fromJson(body, MessageTextBean.class);
            if (messageTextBean != null) {
                content = messageTextBean.text;
            }
        } catch (Exception e) {
            content = "";
        }
        if (TextUtils.isEmpty(content)) {
            try {
                // Example: the body {"content":"hi"} yields no text field in the first stage, so
                // "hi" is taken here. "content" wins over "text" when both exist. Any parse or
                // getAsString failure is ignored.
                JsonObject jsonObj = new Gson().fromJson(body, JsonObject.class);
                if (jsonObj != null) {
                    if (jsonObj.has("content") && !jsonObj.get("content").isJsonNull()) {
                        content = jsonObj.get("content").getAsString();
                    } else if (jsonObj.has("text") && !jsonObj.get("text").isJsonNull()) {
                        content = jsonObj.get("text").getAsString();
                    }
                }
            } catch (Exception ignored) {
            }
        }
        if (TextUtils.isEmpty(content)) {
            // The raw body is the last resort, so a plain non-JSON string still shows as is.
            content = body;
        }
        TextView itemView = helper.getView(R.id.tv_chat_content);

        // A null or empty nickname leaves the line starting with the full-width colon.
        String nickName= "";
        if(!TextUtils.isEmpty(item.nickName)){
            nickName=item.nickName;
        }

        itemView.setText(SpanStringUtils.getEmotionContent(itemView.getContext(),itemView,nickName+"：" + content));
    }
}

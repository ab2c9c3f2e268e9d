/*
 * Lists the conversations that contain matching messages, one row per conversation, with the
 * number of hits. convert reads the personal hit list for one-to-one chats and the group hit list
 * for all other types, then loads the conversation avatar.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.RecordBean;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class SearchRecordAdapter extends BaseQuickAdapter<RecordBean, BaseViewHolder> {

    public SearchRecordAdapter(List<RecordBean> data) {
        super(R.layout.item_search_key, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, RecordBean item) {
        ImageView iv_search_icon = holder.getView(R.id.iv_search_icon);
        // Only CHAT_TYPE_PERSONAL counts getDataBeans; every other type counts getGroupDataBeans.
        if (item.getType() == MsgType.CHAT_TYPE_PERSONAL) {
            // The description is the hit count followed directly by the record_count string, e.g.
            // 3 plus that suffix.
            holder.setText(R.id.tv_search_nickName, item.getName()).setText(R.id.tv_search_des, item.getDataBeans().size() + getContext().getResources().getString(R.string.record_count));
            GlideUtils.loadAvatar(iv_search_icon, item.getIcon(), item.getName(), item.getConId());
        } else {
            holder.setText(R.id.tv_search_nickName, item.getName()).setText(R.id.tv_search_des, item.getGroupDataBeans().size() + getContext().getResources().getString(R.string.record_count));
            GlideUtils.loadAvatar(iv_search_icon, item.getIcon(), item.getName(), item.getConId());
        }
    }
}

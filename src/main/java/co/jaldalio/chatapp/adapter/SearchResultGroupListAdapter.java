package co.jaldalio.chatapp.adapter;

import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Lists groups by name and icon for search results; convert sets the group name and loads the
 * avatar from the group's icon, name and ID.
 */
public class SearchResultGroupListAdapter extends BaseQuickAdapter<GroupInfo, BaseViewHolder> {

    public SearchResultGroupListAdapter(List<GroupInfo> data) {
        super(R.layout.item_mygroup, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, GroupInfo item) {
        holder.setText(R.id.tv_group_name, item.getGroupName());
        ImageView iv_group_icon = holder.getView(R.id.iv_group_icon);
        // The name and ID also go to the avatar loader along with the icon.
        GlideUtils.loadAvatar(iv_group_icon, item.getGroupIcon(), item.groupName, item.groupId,200);
    }
}

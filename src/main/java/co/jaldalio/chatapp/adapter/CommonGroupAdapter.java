/*
 * Shows the user's groups from a supplied list, each row with the group name and a round group
 * icon, and it supports load-more through LoadMoreModule. convert picks the avatar path according
 * to whether the group has an icon key, and passes the same name, id and size 200 to both paths.
 */
package co.jaldalio.chatapp.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.AvatarGenerator;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class CommonGroupAdapter extends BaseQuickAdapter<GroupInfo, BaseViewHolder> implements LoadMoreModule {

    private Activity activity;

    public CommonGroupAdapter(List<GroupInfo> data, Activity activity) {
        super(R.layout.item_mygroup, data);
        this.activity = activity;
    }

    @Override
    protected void convert(final BaseViewHolder holder, GroupInfo item) {
        holder.setText(R.id.tv_group_name, item.getGroupName());

        // With an icon key, Glide loads its storage URL with a default placeholder and circle
        // crop, and falls back to an avatar generated from group name and id if loading fails.
        if (!TextUtils.isEmpty(item.groupIcon)) {
            Glide.with(getContext()).
                    load(OssNetManager.getOssUrl(item.groupIcon))
                    .apply(new RequestOptions().placeholder(R.drawable.icon_user_default_icon))
                    .error(AvatarGenerator.generateDefaultAvatar(item.groupName, item.groupId, 200))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into((ImageView) holder.getView(R.id.iv_group_icon));
        } else {
            // An empty icon key goes to the helper with the same name, id and size 200, so it
            // lines up with the generated fallback used above.
            GlideUtils.loadAvatar((ImageView) holder.getView(R.id.iv_group_icon), item.getGroupIcon(), item.groupName, item.groupId, 200);
        }
    }
}

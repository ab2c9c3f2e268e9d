/*
 * Lists groups for choosing, each row showing the group name and a round avatar, with load-more
 * support from LoadMoreModule. convert takes one of two avatar paths depending on whether the
 * group has an icon key, and both paths use the group name, group id and size 200.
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

public class ChoiceGroupAdapter extends BaseQuickAdapter<GroupInfo, BaseViewHolder> implements LoadMoreModule {

    private Activity activity;

    public ChoiceGroupAdapter(Activity activity) {
        super(R.layout.item_group_list);
        this.activity = activity;
    }

    @Override
    protected void convert(final BaseViewHolder holder, GroupInfo item) {
        holder.setText(R.id.tv_group_name, item.getGroupName());
        // With an icon key, Glide loads its storage URL, shows the default icon while loading, and
        // on failure shows an avatar generated from name and id; the circle crop applies to the
        // loaded image.
        if (!TextUtils.isEmpty(item.groupIcon)) {
            Glide.with(getContext()).
                    load(OssNetManager.getOssUrl(item.groupIcon))
                    .apply(new RequestOptions().placeholder(R.drawable.icon_user_default_icon))
                    .error(AvatarGenerator.generateDefaultAvatar(item.groupName, item.groupId, 200))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into((ImageView) holder.getView(R.id.iv_common_portrait));
        } else {
            // Without an icon key, the helper receives the same name, id and size 200, so the
            // fallback avatar matches the one used on load failure above.
            GlideUtils.loadAvatar((ImageView) holder.getView(R.id.iv_common_portrait), item.getGroupIcon(), item.groupName, item.groupId, 200);
        }
    }
}

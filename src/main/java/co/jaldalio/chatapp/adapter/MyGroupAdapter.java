/*
 * Binds group rows with the group name and a round group icon. A non-empty groupIcon is loaded by
 * Glide from its OSS URL with a default placeholder, a circle crop, and a generated avatar as the
 * error image. An empty groupIcon is passed to GlideUtils.loadAvatar together with the group name
 * and id. Paging comes from the LoadMoreModule interface.
 */
package co.jaldalio.chatapp.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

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

public class MyGroupAdapter extends BaseQuickAdapter<GroupInfo, BaseViewHolder> implements LoadMoreModule {

    private Activity activity;

    public MyGroupAdapter(Activity activity) {
        super(R.layout.item_mygroup);
        this.activity = activity;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, GroupInfo groupInfo) {
        baseViewHolder.setText(R.id.tv_group_name, groupInfo.getGroupName());
        ImageView ivGroupIcon = baseViewHolder.getView(R.id.iv_group_icon);
        // The error avatar is built from groupName, groupId and size 200, the same values the
        // empty-icon branch passes. A failed download and a missing icon therefore both start from
        // the same avatar inputs.
        if (!TextUtils.isEmpty(groupInfo.groupIcon)) {
            // 直接使用OSS URL
            Glide.with(getContext())
                .load(OssNetManager.getOssUrl(groupInfo.groupIcon))
                .apply(new RequestOptions().placeholder(R.drawable.icon_user_default_icon))
                .error(AvatarGenerator.generateDefaultAvatar(
                    groupInfo.groupName, 
                    groupInfo.groupId, 
                    200))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivGroupIcon);
        } else {
            // 使用默认头像生成器(用于群组)
            GlideUtils.loadAvatar(ivGroupIcon, groupInfo.getGroupIcon(), 
                groupInfo.groupName, 
                groupInfo.groupId, 200);
        }
    }
}

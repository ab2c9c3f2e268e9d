package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.CommunityHome;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.view.CommunityTagLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 广场 → 社区列表适配器
 */
public class CommunityAdapter extends BaseQuickAdapter<CommunityHome.GroupBean, BaseViewHolder>
        implements LoadMoreModule {

    /**
     * Rows are bound in convert with the square community layout, and the list supports load-more
     * through LoadMoreModule.
     */
    public CommunityAdapter() {
        super(R.layout.item_square_community);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityHome.GroupBean item) {
        // Binds one community row in order: name, member-count label, introduction, join button,
        // tags, then cover image.
        helper.setText(R.id.tv_community_name, item.groupName);
        // A null member list counts as 0 members, and the count is shortened by formatMemberCount
        // before the format string is applied.
        helper.setText(R.id.tv_community_members,
                getContext().getString(R.string.community_people_count,
                        formatMemberCount(item.members == null ? 0 : item.members.size())));

        TextView tvIntro = helper.getView(R.id.tv_community_intro);
        // An empty introduction hides the view; a non-empty one sets it visible again, since
        // recycled rows may have hidden it.
        if (TextUtils.isEmpty(item.communityIntroduction)) {
            tvIntro.setVisibility(View.GONE);
        } else {
            tvIntro.setVisibility(View.VISIBLE);
            tvIntro.setText(item.communityIntroduction);
        }

        TextView tvJoin = helper.getView(R.id.tv_community_join);
        // Only isInGroup == 1 shows the joined style with a grey pill and light grey text; any
        // other value shows the join style.
        if (item.isInGroup == 1) {
            tvJoin.setText(R.string.community_joined);
            tvJoin.setBackgroundResource(R.drawable.shape_follow_pill_gray);
            tvJoin.setTextColor(getContext().getResources().getColor(R.color._C3C3C7));
        } else {
            tvJoin.setText(R.string.community_join);
            tvJoin.setBackgroundResource(R.drawable.shape_99_black_bg);
            tvJoin.setTextColor(getContext().getResources().getColor(R.color._F7F7FA));
        }

        CommunityTagLayout communityTags = helper.getView(R.id.community_tag_layout);
        // Tags are always passed in, while visibility comes from hasTags, so a list of only empty
        // strings still hides the layout.
        communityTags.setTags(item.communityTags);
        communityTags.setVisibility(hasTags(item) ? View.VISIBLE : View.GONE);

        // The cover goes through the avatar loader with the storage URL for the icon key, the
        // community name and id, and size 300.
        GlideUtils.loadAvatar(
                (ImageView) helper.getView(R.id.iv_community_cover),
                OssNetManager.getOssUrl(item.groupIcon),
                item.groupName,
                item.groupId,
                300);
    }

    /**
     * Integer division truncates rather than rounds, e.g. 999 gives "999", 1,999 gives "1K+" and
     * 2,500,000 gives "2M+"; exactly 1,000 also reads "1K+".
     */
    private String formatMemberCount(int count) {
        if (count >= 1_000_000) {
            return (count / 1_000_000) + "M+";
        }
        if (count >= 1_000) {
            return (count / 1_000) + "K+";
        }
        return String.valueOf(count);
    }

    /**
     * Returns true at the first non-empty tag; a null list, an empty list, or a list of only null
     * or empty strings returns false.
     */
    private boolean hasTags(CommunityHome.GroupBean item) {
        if (item.communityTags == null) {
            return false;
        }
        for (String tag : item.communityTags) {
            if (!TextUtils.isEmpty(tag)) {
                return true;
            }
        }
        return false;
    }
}

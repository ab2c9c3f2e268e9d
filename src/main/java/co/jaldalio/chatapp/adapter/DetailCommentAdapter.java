/*
 * Binds comments under a moment's detail view. Each row gets emoji-converted content, a name line,
 * a verification badge, an avatar, and a relative time. The name line is either the sender alone
 * or a reply line naming sender and recipient.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.MomentList;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.TimeUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class DetailCommentAdapter extends BaseQuickAdapter<MomentList.Comments, BaseViewHolder> {
    public DetailCommentAdapter() {
        super(R.layout.item_detail_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentList.Comments item) {
        TextView mTv = helper.getView(R.id.tv_comment_friend_nickname);
        TextView tv_comment_content = helper.getView(R.id.tv_comment_content);
        // The raw content goes through SpanStringUtils, which also receives the target TextView,
        // so emoji markers are displayed as spanned text.
        tv_comment_content.setText(SpanStringUtils.getEmotionContent(tv_comment_content.getContext(), tv_comment_content, item.getContent()));
        // Type 1 shows just the sender's name. Any other type value is rendered through the
        // detail_comment_reply format, with fromUserName as the first argument and toUserName as
        // the second.
        if (item.getType() == 1) {
            mTv.setText(item.getFromUserName());
        } else {
            mTv.setText(getContext().getResources().getString(R.string.detail_comment_reply, item.getFromUserName(), item.getToUserName()));
        }
        ImageView iv_world_id_verify = helper.getView(R.id.iv_world_id_verify);
        // Visibility is set both ways on every bind so a recycled row never keeps another
        // comment's badge.
        iv_world_id_verify.setVisibility(item.isFromIsBoundWorld() ? View.VISIBLE : View.GONE);

        // The avatar loader receives the icon, name and id of the sender, and a size argument of
        // 200.
        GlideUtils.loadAvatar(helper.getView(R.id.iv_friend_icon), item.getFromUserIcon(), item.getFromUserName(), item.getFromUserId(),200);
        // TimeUtil.hadlerTime turns the stored comment date string into the displayed time text.
        helper.setText(R.id.tv_comment_date, TimeUtil.hadlerTime(getContext(), item.getCommentDate()));
    }
}

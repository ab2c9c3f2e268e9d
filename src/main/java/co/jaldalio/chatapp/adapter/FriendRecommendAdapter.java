/*
 * Shows recommended contacts in the same row layout that friend applications use. The title falls
 * back to the contact name when the nickname is empty. The second line is the contact_friend
 * string followed by the name, and the button always reads "add".
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.NewFriendsBean;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FriendRecommendAdapter extends BaseQuickAdapter<NewFriendsBean.RecommendListBean, BaseViewHolder>{


    public FriendRecommendAdapter(List<NewFriendsBean.RecommendListBean> list) {
        super(R.layout.item_newfriendapply, list);
    }

    /**
     * 在此方法中实现自定义布局刷新
     */
    @Override
    protected void convert(BaseViewHolder helper, NewFriendsBean.RecommendListBean item) {
        // For example, nickName null and name "Lee" give the title "Lee" and a second line of the
        // contact_friend text followed by "Lee".
        String str_NickName=TextUtils.isEmpty(item.getNickName()) ? item.getName(): item.getNickName();
        helper.setText(R.id.tv_newfriendapply_nickname,str_NickName)
                .setText(R.id.tv_newfriendapply_realname, getContext().getResources().getString(R.string.contact_friend)+ item.getName())
                .setText(R.id.btn_newfriendapply_add, getContext().getResources().getString(R.string.add));
        // The avatar helper gets getNickName() directly, so it can receive an empty nickname even
        // when the title fell back to the name.
        GlideUtils.loadAvatar((ImageView) helper.getView(R.id.iv_newfriendapply_portrait),
                item.getIcon(),item.getNickName(),item.getUserId(),200);
    }

}

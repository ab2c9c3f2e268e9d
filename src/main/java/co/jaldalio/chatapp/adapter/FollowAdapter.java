/*
 * Draws one row per FollowUserModelWrapper, with an avatar, the display name and a follow-status
 * pill, and turns on the library's load-more support. The pill is hidden on the row whose userId
 * equals localUserId. Its colour and text come from isFollowing, from pageType, and, on the fans
 * page, from whether currentUserId equals localUserId.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.FollowUserModel;
import co.jaldalio.chatapp.model.FollowUserModelWrapper;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.view.CircleImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class FollowAdapter extends BaseQuickAdapter<FollowUserModelWrapper, BaseViewHolder>
        implements LoadMoreModule{

    /**
     * Used only to be compared with localUserId. When the two are equal, fan rows show
     * mutual_follow or follow_back instead of followed or follow.
     */
    private String currentUserId;
    private String localUserId;
    //页面类型，1：关注，否则：粉丝
    private int pageType;

    public FollowAdapter(int pageType, String currentUserId, String localUserId) {
        super(R.layout.item_follow);
        this.pageType = pageType;
        this.localUserId = localUserId;
        this.currentUserId = currentUserId;
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowUserModelWrapper item) {
        CircleImageView ivIcon = helper.getView(R.id.iv_user_icon);
        FollowUserModel model = item.getUserModel();
        GlideUtils.loadAvatar(ivIcon, model.getUserImage(), model.getDisplayName(), model.getUserName());
        helper.setText(R.id.tv_user_name, model.getDisplayName());
        AppCompatTextView textView = helper.getView(R.id.tv_follow_status);
        // Visibility is set on every path because rows are recycled. Example: with localUserId
        // "u1", the row for userId "u1" hides the pill and the other rows show it. An empty
        // localUserId shows the pill on every row.
        if (!TextUtils.isEmpty(localUserId)) {
            if (TextUtils.equals(localUserId, model.getUserId())) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        // On this page the label depends only on isFollowing: gray for followed, blue for follow.
        // currentUserId is ignored.
        if (pageType == 1) {//我关注的
            if(item.isFollowing()){
                textView.setBackgroundResource(R.drawable.shape_follow_pill_gray);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color._C3C3C7));
                textView.setText(getContext().getString(R.string.followed));
            }else{
                textView.setBackgroundResource(R.drawable.shape_follow_pill_blue);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color._F7F7FA));
                textView.setText(getContext().getString(R.string.follow));
            }
        } else {//我的粉丝
            if (item.isFollowing()) {
                textView.setBackgroundResource(R.drawable.shape_follow_pill_gray);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color._C3C3C7));
                // Example: if currentUserId and localUserId are both "u1", a followed fan reads
                // mutual_follow. If currentUserId is "u2", the same fan reads followed.
                if (TextUtils.equals(currentUserId, localUserId)) {
                    textView.setText(getContext().getString(R.string.mutual_follow));
                } else {
                    textView.setText(getContext().getString(R.string.followed));
                }

            } else {
                textView.setBackgroundResource(R.drawable.shape_follow_pill_blue);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color._F7F7FA));
                if (TextUtils.equals(currentUserId, localUserId)) {
                    textView.setText(getContext().getString(R.string.follow_back));
                } else {
                    textView.setText(getContext().getString(R.string.follow));
                }
            }
        }
    }
}

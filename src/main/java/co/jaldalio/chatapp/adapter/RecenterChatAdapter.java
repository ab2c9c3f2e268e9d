/*
 * Shows recent chats as selectable rows, using the list passed to the constructor. Each item's
 * isShow flag decides whether the row shows its name, avatar, verify badge and level icon, or is
 * drawn blank. In both cases the selector appears only while selection mode is on. Tapping the
 * selector flips the item's check flag, updates the view, and notifies OnSelectorLisenter.
 * showAllChoice switches selection mode for all rows by redrawing the whole list.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.CardChatListBean;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class RecenterChatAdapter extends BaseQuickAdapter<CardChatListBean, BaseViewHolder> {
    /**
     * Selection mode. It is read on every bind, so changing it takes effect only after a redraw.
     */
    private boolean isShowSelector;
    private List<CardChatListBean> beans;
    private OnSelectorLisenter onSelectorLisenter;

    public RecenterChatAdapter(List<CardChatListBean> beans) {
        super(R.layout.item_common_chat, beans);
        this.beans = beans;
    }


    @Override
    protected void convert(BaseViewHolder holder, CardChatListBean item) {

        View selectedImg = holder.getView(R.id.iv_selected);
        ImageView ivAvatar = holder.getView(R.id.iv_common_portrait);
        ImageView ivVerify = holder.getView(R.id.iv_world_id_verify);
        ImageView ivLever = holder.getView(R.id.iv_friend_level);
        // Every branch sets visibility and selection state explicitly, so a recycled row never
        // keeps the state of the item it showed before.
        if (item.isShow()) {
            ivAvatar.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_common_name, item.getNickName());
            GlideUtils.loadAvatar(ivAvatar, item.getIcon(), item.getNickName(), item.getUserId(), 200);
            ivVerify.setVisibility(item.isBoundWorld() ? View.VISIBLE : View.GONE);
            if (isShowSelector) {
                selectedImg.setVisibility(View.VISIBLE);
                selectedImg.setSelected(item.isCheck());
                selectedImg.setOnClickListener(v -> {
                    // The check state lives on the item and not on the view. Rebinding that row
                    // later shows the same selection.
                    item.setCheck(!item.isCheck());
                    v.setSelected(item.isCheck());
                    if (onSelectorLisenter != null) {
                        onSelectorLisenter.onSeletor();
                    }
                });
            } else {
                selectedImg.setVisibility(View.GONE);
                selectedImg.setSelected(false);
            }
            // A level icon is shown only for a positive starLevel. Zero or a negative value hides
            // it.
            if (item.getStarLevel() > 0) {
                ivLever.setVisibility(View.VISIBLE);
                LevelIconUtil.setAvatar(ivLever, item.getStarLevel());
            } else {
                ivLever.setVisibility(View.GONE);
            }
        } else {
            // A row with isShow false clears the name and hides every icon. It can still be
            // selected while selection mode is on.
            holder.setText(R.id.tv_common_name, "");
            selectedImg.setVisibility(View.GONE);
            ivAvatar.setVisibility(View.GONE);
            ivVerify.setVisibility(View.GONE);
            ivLever.setVisibility(View.GONE);
            if (isShowSelector) {
                selectedImg.setVisibility(View.VISIBLE);
                selectedImg.setSelected(item.isCheck());
                selectedImg.setOnClickListener(v -> {
                    item.setCheck(!item.isCheck());
                    v.setSelected(item.isCheck());
                    if (onSelectorLisenter != null) {
                        onSelectorLisenter.onSeletor();
                    }
                });
            } else {
                selectedImg.setVisibility(View.GONE);
                selectedImg.setSelected(false);
            }
        }
    }

    /**
     * Stores the mode and calls notifyDataSetChanged so that every visible row rebinds with the
     * selector shown or hidden.
     */
    public void showAllChoice(boolean isShow) {
        if (isShow) {
            isShowSelector = true;
        } else {
            isShowSelector = false;
        }
        notifyDataSetChanged();
    }

    public void setOnSelectorLisenter(OnSelectorLisenter onSelectorLisenter) {
        this.onSelectorLisenter = onSelectorLisenter;
    }

    public interface OnSelectorLisenter {
        /**
         * Called after each selector tap, once the item's check flag has been flipped.
         */
        void onSeletor();
    }


}

/*
 * Shows a list of background image keys, loading each through Glide from the URL built by
 * OssNetManager.getOssUrl. A first entry equal to "default" shows a plain color instead. The row
 * at selectPosition starts with its selector visible. A tap on the image, the selector or the
 * container toggles the selector and reports the position, the key and the new visibility to the
 * caller's OnItemClickListener.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.net.OssNetManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class SelectBackgroundImageAdapter extends BaseQuickAdapter<String, SelectBackgroundImageAdapter.ViewHolder> {

    /**
     * -1 matches no row, so no selector shows until the caller sets a position.
     */
    private int selectPosition = -1;

    public SelectBackgroundImageAdapter() {
        super(R.layout.item_select_background_image);
    }

    @Override
    protected void convert(ViewHolder helper, String item) {
        helper.updataView(item);
    }

    public void setSelectPosition(int selectPosition){
        this.selectPosition = selectPosition;
    }

    class ViewHolder extends XBaseViewHolder {

        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.iv_selector)
        ImageView ivSelector;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void updataView(String item) {
            ivSelector.setVisibility(selectPosition == layoutPosition() ? View.VISIBLE : View.GONE);
            rlItem.setOnClickListener(view ->{
                // The visibility flips before the listener call, so the listener receives the new
                // state.
                ivSelector.setVisibility(ivSelector.isShown() ? View.GONE : View.VISIBLE);
               onItemClickListener.onItemClick(layoutPosition(),item,ivSelector.isShown());
            });
            // Image and selector taps are routed to the container so all three behave the same.
            ivImage.setOnClickListener(view ->{
                rlItem.performClick();
            });
            ivSelector.setOnClickListener(view ->{
                rlItem.performClick();
            });
            if(layoutPosition() == 0 && item.equals("default")){
           // Clearing Glide first stops an earlier load on this recycled view from replacing the
           // color once it finishes.
           Glide.with(getContext()).clear(ivImage);
           ivImage.setImageResource(R.color.chat_content_color);
            }else{
                Glide.with(getContext()).load(OssNetManager.getOssUrl(item)).into(ivImage);
            }
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int pos,String imageUrl,boolean selecter);
    }
}

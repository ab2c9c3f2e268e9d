/*
 * Binds a title and an icon per row. The icon comes from the local resource imageId when imageIcon
 * is empty, and otherwise from the OSS URL that OssNetManager builds from imageIcon.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.PersonBean;
import co.jaldalio.chatapp.net.OssNetManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PersonAdapter extends BaseQuickAdapter<PersonBean, BaseViewHolder> {
    public PersonAdapter() {
        super(R.layout.item_person);
    }

    /**
     * Lets callers supply another layout, which must still contain the title and icon ids used in
     * convert.
     */
    public PersonAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonBean item) {

        helper.setText(R.id.tv_peron_title, item.title);

        ImageView ivIcon = helper.getView(R.id.iv_person_icon);
        if (TextUtils.isEmpty(item.imageIcon)) {
            // Clearing cancels a remote load still pending on the recycled view, so it cannot
            // overwrite the resource icon.
            Glide.with(ivIcon.getContext()).clear(ivIcon);
            helper.setImageResource(R.id.iv_person_icon, item.imageId);
        } else {
            Glide.with(ivIcon.getContext())
                    .load(OssNetManager.getOssUrl(item.imageIcon))
                    .placeholder(R.drawable.icon_default_load_img)
                    .into(ivIcon);
        }
    }
}

/*
 * Binds a popup menu list with two row kinds: text rows with an icon, and spacer rows whose height
 * comes from the item. For text rows, the item's tag string drives the title color, the title text
 * and the color of the auto-delete time text. The auto-delete time decides whether the icon or the
 * formatted time is shown, so the two views swap rather than appear together. Each text row has
 * its own separator line, and it is hidden only at the adapter's last position.
 */
package co.jaldalio.chatapp.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.MorePopBean;
import co.jaldalio.chatapp.model.MorePopBeanUnity;
import co.jaldalio.chatapp.utils.LocaleController;
import co.jaldalio.chatapp.utils.TimeUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

public class MorePopAdapter extends BaseMultiItemQuickAdapter<MorePopBeanUnity, XBaseViewHolder> {

    /**
     * Each item type is registered with its own layout. convert switches on the same two
     * constants, so the two must be kept in step when a row kind is added.
     */
    public MorePopAdapter() {
        super();
        addItemType(MorePopBeanUnity.TYPE_TEXT_IMAGE, R.layout.item_text_image);
        addItemType(MorePopBeanUnity.TYPE_DIVER, R.layout.item_line);
    }

    @Override
    protected void convert(@NonNull XBaseViewHolder xBaseViewHolder, MorePopBeanUnity bean) {

        switch (bean.getItemType()) {
            case MorePopBeanUnity.TYPE_TEXT_IMAGE: //文本加图片
                MorePopBean morePopBean = bean.getMorePopBean();
                if (morePopBean != null){
                    String title = morePopBean.tag;
                    int position = xBaseViewHolder.layoutPosition();
                    TextView tvTitle = xBaseViewHolder.getView(R.id.tv_more_pop_title);//内容文字
                    View line = xBaseViewHolder.getView(R.id.view_line);
                    // Only the "del_friend" entry gets the red title color. Every other tag resets
                    // the normal color, which a recycled holder needs so that a red title is not
                    // carried over to another row.
                    if (title.equals("del_friend")) {
                        tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.little_red_button_color));
                    } else {
                        tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.fragment_personal_nick_name));
                    }
                    // For "enable_auto_delete", a time of 0 shows the localized tag text and any
                    // non-zero time switches the title to edit_auto_delete. All other tags are
                    // looked up as a string resource id and read through the top activity's
                    // resources.
                    if (title.equals("enable_auto_delete")){
                        long autoDeleteTime = morePopBean.getAutoDeleteTime();
                        Log.e("splash","autoDeleteTime = "+autoDeleteTime);
                        if (autoDeleteTime==0){
                            tvTitle.setText(LocaleController.formatString(title));
                        }else {
                            tvTitle.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.edit_auto_delete));
                        }
                    }else {
                        int titleRes = LocaleController.getStringResId(title);
                        tvTitle.setText(MyApplication.getInstance().getTopActivity().getResources().getString(titleRes));
                    }

                    //获取自动删除时间
                    long autoDeleteTime = morePopBean.getAutoDeleteTime();
                    ImageView imageView = xBaseViewHolder.getView(R.id.iv_type);//切换的图标
                    AppCompatTextView autoDeleteTimeTv= xBaseViewHolder.getView(R.id.tv_auto_delete_time);//自动删除时间文字
                    // The icon and the time text are exclusive. With autoDeleteTime 0 the icon is
                    // visible and the time text is gone; any non-zero value hides the icon and
                    // shows the time. The time text is still filled below even while hidden.
                    imageView.setVisibility(autoDeleteTime==0 ? View.VISIBLE:View.GONE);
                    autoDeleteTimeTv.setVisibility(autoDeleteTime==0 ? View.GONE:View.VISIBLE);
                    imageView.setImageResource(morePopBean.imageResource);

                    //展示自动删除时间
                    autoDeleteTimeTv.setText(TimeUtils.formatAutoDeleteTime(autoDeleteTime,getContext()));
                    // Only "setting_chat_background_images" gets red time text. Other tags reset
                    // the normal color on every bind, again because holders are reused.
                    if (title.equals("setting_chat_background_images")){
                        autoDeleteTimeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.red_alert_color));
                    }else{
                        autoDeleteTimeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.fragment_personal_nick_name));
                    }
                    // For example, with 4 items only position 3 hides its line and positions 0 to
                    // 2 show theirs.
                    if (position == getItemCount() - 1){
                        line.setVisibility(View.GONE);
                    }else {
                        line.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case MorePopBeanUnity.TYPE_DIVER: //分割图
                // The bean's line height is written straight into LayoutParams.height, so it is
                // taken as pixels.
                int height = bean.getLineHeight();
                // 设置View 的高度
                View diver = xBaseViewHolder.getView(R.id.item_view_diver);
                ViewGroup.LayoutParams params = diver.getLayoutParams();
                params.height = height;
                diver.setLayoutParams(params);
                break;
        }
    }
}

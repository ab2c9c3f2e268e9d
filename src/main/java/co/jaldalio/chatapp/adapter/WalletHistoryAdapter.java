/*
 * Renders a load-more wallet history made of centred date headers and record rows. The constructor
 * registers one layout per view type, and convert branches on the holder's view type to choose the
 * binding. A record row loads its icon, or a generated default avatar when the icon is missing or
 * fails to load, then sets the type name, an optional remark and an amount whose colour follows
 * the record's status and the amount's sign.
 */
package co.jaldalio.chatapp.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.WalletRecord;
import co.jaldalio.chatapp.model.WalletRecordEntity;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.AvatarGenerator;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

public class WalletHistoryAdapter extends BaseMultiItemQuickAdapter<WalletRecordEntity, XBaseViewHolder> implements LoadMoreModule {

    public WalletHistoryAdapter() {
        super();
        // View type CONTENT is a record row and HEAD is a centred date header. They must match the
        // types WalletRecordEntity reports.
        addItemType(WalletRecordEntity.CONTENT, R.layout.item_wallet_record);
        addItemType(WalletRecordEntity.HEAD, R.layout.item_text_center);
    }

    @Override
    protected void convert(XBaseViewHolder helper, WalletRecordEntity item) {
        // A view type other than HEAD or CONTENT binds nothing.
        switch (helper.ItemViewType()) {
            case WalletRecordEntity.HEAD:
                // A header row shows only the entry's short time text.
                helper.setText(R.id.tv_title, item.getShortTime());
                break;
            case WalletRecordEntity.CONTENT:
                WalletRecord record = item.getTradeRecord();
                CircleImageView ivIcon = helper.getView(R.id.iv_record_icon);
                // An icon that is empty, or blank per StringHandler, is handed to
                // GlideUtils.loadAvatar with the user name and id; any other value is fetched from
                // its OSS URL.
                if (TextUtils.isEmpty(record.icon) || StringHandler.isBlank(record.icon)) {
                    GlideUtils.loadAvatar(ivIcon, record.icon, record.icon_username, record.icon_userId);
                } else {
                    // Both the disk cache and the memory cache are skipped, so Glide requests the
                    // image again on every bind.
                    Glide.with(ivIcon.getContext())
                            .load(OssNetManager.getOssUrl(record.icon))
                            .placeholder(R.drawable.icon_default_chat_img)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException glideException, Object o, Target<Drawable> target, boolean b) {
                                    // On failure a default avatar is built from the user name and
                                    // id, the bitmap is decoded from the file path that
                                    // generateDefaultAvatar returns, and it is set on the view
                                    // directly.
                                    Bitmap bt = BitmapFactory.decodeFile(AvatarGenerator.generateDefaultAvatar(record.icon_username, record.icon_userId, 200));
                                    ivIcon.setImageBitmap(bt);
                                    // Returning true marks the failure as handled, so Glide does
                                    // not apply its own error handling to the target.
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                    // Returning false lets Glide put the loaded drawable into the
                                    // view as usual.
                                    return false;
                                }
                            })
                            .into(ivIcon);
                }

                helper.setText(R.id.tv_record_type, record.type_name);
                helper.setText(R.id.tv_record_des, record.remark);
                // The remark view is hidden when the remark is null or empty.
                helper.setGone(R.id.tv_record_des, TextUtils.isEmpty(record.remark));
                TextView tvAmount = helper.getView(R.id.tv_record_amount);
                String amount = record.amount == null ? "" : record.amount.trim();
                int colorRes;
                // Colour checks run in order: status 24 takes pending_color, then status 25 or a
                // leading "-" takes red, then a leading "+" takes green, and anything else takes
                // the neutral colour. So status 24 with "-3" is still pending, status 0 with "-3"
                // is red, and "3" is neutral.
                if (record.status == 24) {
                    colorRes = R.color.pending_color;
                } else if (record.status == 25 || amount.startsWith("-")) {
                    colorRes = R.color._FF375F;
                } else if (amount.startsWith("+")) {
                    colorRes = R.color._00C464;
                } else {
                    colorRes = R.color._070808;
                }

                tvAmount.setTextColor(ContextCompat.getColor(getContext(), colorRes));
                // The trimmed amount is shown, or "" when the amount is null.
                tvAmount.setText(amount);
                break;
        }
    }
}

/*
 * Shows the details of one transfer record, passed in through the launching Intent under the key
 * recordDetail. initView sets the status bar colour and the title. initData then reads the record
 * and fills in the status icon and colour, amount, hash, time, network and type. It also chooses
 * whether the counterparty appears as an address or as a user with an avatar. onViewClicked either
 * closes the screen or copies the address or hash to the clipboard, using the record that initData
 * stored.
 */
package co.jaldalio.chatapp.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.RecordDetail;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.AvatarGenerator;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.TimeUtils;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 转账记录详情
 */
public class RecordDetailActivity extends BaseNormalActivity {

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.iv_transfer_status)
    ImageView ivTransferStatus;
    @BindView(R.id.tv_transfer_status)
    TextView tvTransferStatus;
    @BindView(R.id.tv_transfer_amount)
    TextView tvTransferAmount;
    @BindView(R.id.iv_friend_icon)
    CircleImageView ivFriendIcon;
    @BindView(R.id.tv_friend_username)
    TextView tvFriendUsername;
    @BindView(R.id.rl_send_friend)
    RelativeLayout rlSendFriend;
    @BindView(R.id.tv_send_address)
    TextView tvSendAddress;
    @BindView(R.id.tv_transfer_type)
    TextView tvTransferType;
    @BindView(R.id.tv_network_type)
    TextView tvNetworkType;
    @BindView(R.id.tv_transfer_hash_title)
    TextView tvTransferHashTitle;
    @BindView(R.id.tv_transfer_hash)
    TextView tvTransferHash;
    @BindView(R.id.ll_hash)
    LinearLayout llHash;
    @BindView(R.id.tv_transfer_time)
    TextView tvTransferTime;
    @BindView(R.id.tv_counterparty_title)
    TextView tvCounter;

    /**
     * Null until initData runs, and it stays null if the Intent carries no such extra. In that
     * case every view update in initData is skipped.
     */
    private RecordDetail recordDetail;

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        tvNormal.setText(getResources().getString(R.string.record_detail));
    }

    @Override
    protected void initData(Bundle bundle) {
        if (getIntent() != null) {
            recordDetail = (RecordDetail) getIntent().getSerializableExtra("recordDetail");
        }
        if (recordDetail != null) {
            //交易状态  20 成功 25 失败 24 待处理
            int recordStatus = recordDetail.status;
            tvTransferStatus.setText(recordDetail.status_name);
            // Any other status code leaves the icon and text colour at their layout defaults. The
            // status text has already been set from status_name either way.
            switch (recordStatus) {
                case 20:
                    //交易成功
                    ivTransferStatus.setImageResource(R.drawable.icon_transfer_success);
                    tvTransferStatus.setTextColor(ContextCompat.getColor(this, R.color.transfer_success_color));
                    break;
                case 24:
                    //交易待处理
                    tvTransferStatus.setTextColor(ContextCompat.getColor(this, R.color.pending_color));
                    ivTransferStatus.setImageResource(R.drawable.icon_transfering);
                    break;
                case 25:
                    //交易失败
                    ivTransferStatus.setImageResource(R.drawable.icon_transfer_fail);
                    tvTransferStatus.setTextColor(ContextCompat.getColor(this, R.color.red_color));
                    break;
                default:
                    break;
            }
            // Amount and symbol are joined with one space, so amount 12.5 and symbol ABC show as
            // "12.5 ABC".
            tvTransferAmount.setText(recordDetail.amount + " " + recordDetail.token_symbol);
            // The whole hash row is hidden when tx_hash is null or empty, which also takes away
            // the view that copies the hash.
            llHash.setVisibility(TextUtils.isEmpty(recordDetail.tx_hash) ? View.GONE : View.VISIBLE);
            tvTransferHash.setText(recordDetail.tx_hash);
            tvTransferTime.setText(TimeUtils.getAllDate(recordDetail.c_time));
            tvNetworkType.setText(recordDetail.net_type);
            tvTransferType.setText(recordDetail.type_name);
            //无转账地址时显示对方用户信息
            if (TextUtils.isEmpty(recordDetail.trans_address)) {
                tvSendAddress.setVisibility(View.GONE);
                // With neither an icon nor a user id there is nothing to identify the other party,
                // so both the user row and the counterparty title are hidden. Otherwise the title
                // keeps whatever visibility it already had.
                if (StringHandler.isBlank(recordDetail.trans_icon) && StringHandler.isBlank(recordDetail.trans_userId)) {
                    rlSendFriend.setVisibility(View.GONE);
                    tvCounter.setVisibility(View.GONE);
                } else {
                    rlSendFriend.setVisibility(View.VISIBLE);
                    // A blank icon goes to GlideUtils.loadAvatar together with the name and id.
                    // Only a non-blank icon is turned into a full URL through OssNetManager and
                    // loaded directly.
                    if (StringHandler.isBlank(recordDetail.trans_icon)) {
                        GlideUtils.loadAvatar(ivFriendIcon, recordDetail.trans_icon, recordDetail.trans_username, recordDetail.trans_userId);
                    } else {
                        // Disk and memory caching are both switched off, so the avatar is fetched
                        // again on each load instead of being served from a cache. The placeholder
                        // shows until the load ends.
                        Glide.with(ivFriendIcon).load(OssNetManager.getOssUrl(recordDetail.trans_icon)).placeholder(R.drawable.icon_user_default_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                //加载失败时生成默认头像
                                String avatarPath = AvatarGenerator.generateDefaultAvatar(recordDetail.trans_username, recordDetail.trans_userId, 200);
                                // The fallback avatar is requested at size 200 and decoded from
                                // the file path that comes back. Returning true tells Glide the
                                // failure has been handled, so Glide does not apply its own error
                                // drawable.
                                Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
                                ivFriendIcon.setImageBitmap(bitmap);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide put the loaded drawable into the view
                                // as usual.
                                return false;
                            }
                        }).into(ivFriendIcon);
                    }
                    tvFriendUsername.setText(recordDetail.trans_username);
                }
            } else {
                // When an address is present, the address text and counterparty title are shown
                // and the user row is hidden. As a result, the address and the user row are never
                // visible together.
                tvSendAddress.setVisibility(View.VISIBLE);
                rlSendFriend.setVisibility(View.GONE);
                tvCounter.setVisibility(View.VISIBLE);
                tvSendAddress.setText(recordDetail.trans_address);
            }
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_record_detail;
    }

    /**
     * These three ids are the views the binding wires to this method.
     */
    @OnClick({R.id.iv_normal_back, R.id.tv_send_address, R.id.tv_transfer_hash})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.tv_send_address:
                // Copies the address that initData stored, then confirms with a centred toast. The
                // hash case below works the same way.
                ClipboardUtils.copyText(recordDetail.trans_address);
                ToastUtil.showCenter(this, getResources().getString(R.string.copy_success));
                break;
            case R.id.tv_transfer_hash:
                ClipboardUtils.copyText(recordDetail.tx_hash);
                ToastUtil.showCenter(this, getResources().getString(R.string.copy_success));
                break;
        }
    }
}

package co.jaldalio.chatapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.EmojiReaction;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MessageVideoBean;
import co.jaldalio.chatapp.model.ReplyDisplayData;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.OpenFileUtil;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.utils.VideoUtil;
import co.jaldalio.chatapp.view.EmojiReactionViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Multi-type adapter for chat rows; the methods here bind the reply quote, file icons, image and
 * video bubble sizes, and the reaction strip.
 */
public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageBean, XBaseViewHolder> {
    /**
     * The display width is read once, when the adapter is created, and is shared by image and
     * video sizing.
     */
    private final int displayWidth = PhoneUtil.getDisplayWidth(MyApplication.getInstance().getApplicationContext());
    private List<GroupMember> memberList;

    /**
     * Resolves the replied-to message on the io scheduler and fills the quote views on the main
     * thread. Errors are dropped, so the views keep whatever they showed before.
     */
    private void setRepliedContent(String replyMsgId, TextView tvReplyNickName, TextView tvReplyFriendContent, ImageView ivReplyMediaPic) {
        Observable.just(replyMsgId).subscribeOn(Schedulers.io())
                .map(new Func1<String, ReplyDisplayData>() {
                    @Override
                    public ReplyDisplayData call(String s) {
                        ReplyDisplayData result = new ReplyDisplayData();
                        if (!TextUtils.isEmpty(replyMsgId)) {
                            String msgId = s;
                            List<MessageBean> messageBeans = MyApplication.getInstance().getDaoSession()
                                    .getMessageBeanDao()
                                    .queryBuilder()
                                    .whereOr(MessageBeanDao.Properties.ServerMsgId.eq(msgId), MessageBeanDao.Properties.Oid.eq(msgId))
                                    .list();
                            if (null == messageBeans || messageBeans.isEmpty()) {
                                // -1 marks a missing (deleted) replied message
                                result.type = -1;
                                return result;
                            }
                            MessageBean messageBean = messageBeans.get(0);
                            result.body = messageBean.body;
                            result.type = messageBean.type;
                            String sendId = messageBean.senderId;
                            // For conType 101 the sender's nickname comes only from memberList.
                            // That list is read here on the io thread, and with no match the
                            // nickname stays null.
                            if (messageBean.conType == 101) {
                                if (null != memberList) {
                                    for (GroupMember member : memberList) {
                                        if (null != member && null != sendId && sendId.equals(member.userId)) {
                                            result.nickname = member.nickName;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                String userId = (String) SharedPrefsHelper.getValue("userId", "");
                                // The current user's own messages take the nickname saved in
                                // shared preferences, with no friend lookup.
                                if (userId.equals(sendId)) {
                                    String nickName = (String) SharedPrefsHelper.getValue("nickName", "");
                                    result.nickname = nickName;
                                    return result;
                                }
                                List<FriendsInfo> friendsInfos = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder()
                                        .where(FriendsInfoDao.Properties.UserId.eq(sendId)).list();
                                // A friend's nickname is used only when exactly one row matches.
                                // Zero or several rows leave it null, which is shown as an empty
                                // name.
                                if (null != friendsInfos && friendsInfos.size() == 1) {
                                    result.nickname = friendsInfos.get(0).nickName;
                                }
                            }
                        } else {
                            result.type = -1;
                        }
                        return result;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReplyDisplayData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ReplyDisplayData replyDisplayData) {

                        // Type -1, whether from an empty reply id or a row that no longer exists,
                        // shows the deleted-message text with no name and no thumbnail.
                        if (replyDisplayData == null || replyDisplayData.type == -1) {
                            tvReplyNickName.setText("");
                            tvReplyNickName.setVisibility(View.GONE);
                            tvReplyFriendContent.setVisibility(View.VISIBLE);
                            tvReplyFriendContent.setText(MyApplication.getInstance().topActivity.getResources().getString(R.string.message_be_delete));
                            ivReplyMediaPic.setVisibility(View.GONE);
                        } else {
                            tvReplyNickName.setVisibility(View.VISIBLE);
                            tvReplyNickName.setText(replyDisplayData.nickname != null ? replyDisplayData.nickname : "");
                            // The thumbnail is hidden first; only the image and video cases below
                            // make it visible again.
                            ivReplyMediaPic.setVisibility(View.GONE);
                            ivReplyMediaPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            switch (replyDisplayData.type) {
                                case 200:
                                    tvReplyFriendContent.setEllipsize(TextUtils.TruncateAt.END);
                                    MessageTextBean messageTextBean = new Gson().fromJson(replyDisplayData.body, MessageTextBean.class);
                                    messageTextBean.content = ToolUtils.removeTrailingNewline(messageTextBean.content);
                                    // Content that is a URL or a phone number gets clickable spans
                                    // and needs LinkMovementMethod for the taps to work. Other
                                    // text is rendered with emoji spans.
                                    if (StringHandler.isHttpUrl(messageTextBean.content) || ToolUtils.isMobile(messageTextBean.content)) {
                                        SpannableString spannableString = ShowHttpAndMobile(messageTextBean.content, true, getContext());
                                        tvReplyFriendContent.setMovementMethod(LinkMovementMethod.getInstance());
                                        tvReplyFriendContent.setText(spannableString);
                                    } else {
                                        SpannableString spannableString = SpanStringUtils.getEmotionContent(tvReplyFriendContent.getContext(), tvReplyFriendContent, messageTextBean.content);
                                        tvReplyFriendContent.setText(spannableString);
                                    }
                                    break;
                                case 201:
                                    ivReplyMediaPic.setVisibility(View.VISIBLE);
                                    MessageImageBean messageImageBean = new Gson().fromJson(replyDisplayData.body, MessageImageBean.class);
                                    // A local copy under /storage that still exists is preferred
                                    // over the remote URL, for both the image and the video cover.
                                    messageImageBean.url = pickDisplayPath(messageImageBean.url, messageImageBean.localPath);
                                    Log.e("splash", messageImageBean.url);
                                    Glide.with(ivReplyMediaPic.getContext())
                                            .load(OssNetManager.getOssUrl(messageImageBean.url))
                                            .centerCrop()
                                            .placeholder(R.drawable.icon_default_chat_img)
                                            .into(ivReplyMediaPic);
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_image));
                                    break;
                                case 203:
                                    ivReplyMediaPic.setVisibility(View.VISIBLE);
                                    MessageVideoBean messageVideoBean = new Gson().fromJson(replyDisplayData.body, MessageVideoBean.class);
                                    messageVideoBean.cover_url = pickDisplayPath(messageVideoBean.cover_url, messageVideoBean.localCoverPath);
                                    Glide.with(ivReplyMediaPic.getContext())
                                            .load(OssNetManager.getOssUrl(messageVideoBean.cover_url))
                                            .centerCrop()
                                            .placeholder(R.drawable.icon_default_chat_img)
                                            .into(ivReplyMediaPic);
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_video));
                                    break;
                                case 210:
                                    MessageFileBean messageFileBean = new Gson().fromJson(replyDisplayData.body, MessageFileBean.class);
                                    // Ellipsizing in the middle keeps both ends of "label + file
                                    // name" visible, including the extension.
                                    tvReplyFriendContent.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_file) + " " + messageFileBean.fileName);
                                    break;
                                case 215:
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_link));
                                    break;
                                case 202:
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_voice));
                                    break;
                                case 204:
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_location));
                                    break;
                                case 205:
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_carte));
                                    break;
                                case 220:
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_p2p_order));
                                    break;
                                case 221:
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_p2p_bot));
                                    break;
                                case 222:
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_p2p_apply));
                                    break;
                                default:
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.this_versation_not_support));
                                    break;
                            }
                        }
                    }
                });
    }

    private void setFileType(ImageView ivFileIcon, String s) {
        // The extension is compared exactly, so only mp3 and mp4 also accept upper case. Anything
        // unmatched gets the unknown-file icon.
        String result = OpenFileUtil.getFileType(s);
        if ("ppt".equals(result) || "pptx".equals(result)) {
            ivFileIcon.setImageResource(R.mipmap.icon_file_ppt);
        } else if ("doc".equals(result) || "docx".equals(result)) {
            ivFileIcon.setImageResource(R.mipmap.icon_file_doc);
        } else if ("xls".equals(result) || "xlsx".equals(result)) {
            ivFileIcon.setImageResource(R.mipmap.icon_file_xls);
        } else if ("pdf".equals(result)) {
            ivFileIcon.setImageResource(R.mipmap.icon_file_pdf);
        } else if ("zip".equals(result)) {
            ivFileIcon.setImageResource(R.mipmap.icon_file_zip);
        } else if ("mp3".equals(result) || "MP3".equals(result)) {
            ivFileIcon.setImageResource(R.drawable.icon_file_mp3);
        } else if ("mp4".equals(result) || "MP4".equals(result)) {
            ivFileIcon.setImageResource(R.drawable.icon_file_mp4);
        } else {
            ivFileIcon.setImageResource(R.drawable.icon_file_unknown);
        }
    }

    /**
     * 描述：判断图片是否为长图 如果图片的高比屏幕高至少多出100 就做出特殊处理
     */
    private boolean judgmengtImageIsLong(int height) {
        // With a 2000px-tall screen, a height of 2100 is long and 2099 is not.
        int heightDistance = height - PhoneUtil.getDisplayHeight(getContext());
        if (100 <= heightDistance) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A zero width or height falls back to maxSize. The scale is an integer quotient, so at
     * maxSize 648 a 2000x1000 image gets scale 3 and becomes 666x333 before dealProcess.
     */
    private void settingImageWidthAndHeight(ImageView ivImage, RelativeLayout llProgress, String url, int messageWidth, int messageHeight) {
        int maxSize = (int) (0.6 * displayWidth);
        int width = messageWidth == 0 ? maxSize : messageWidth;
        int height = messageHeight == 0 ? maxSize : messageHeight;
        //计算缩放比
        int scale;
        if (width > maxSize || height > maxSize) {
            if (width > height) {
                // 宽图
                scale = width / maxSize;
            } else {
                // 高图
                scale = height / maxSize;
            }
        } else {
            // 小图
            scale = 1;
        }
        // 按照缩放比缩放
        if (scale > 0) {
            width = width / scale;
            height = height / scale;
        } else {
            width = maxSize * scale;
            height = width;
        }
        int finalW = dealProcess(width, maxSize, 200);
        int finalH = dealProcess(height, maxSize, 200);
        if (llProgress != null) {
            ViewGroup.LayoutParams lp = llProgress.getLayoutParams();
            lp.width = finalW;
            lp.height = finalH;
            llProgress.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_10_progress_bg));
            llProgress.setLayoutParams(lp);
        }
        ViewGroup.LayoutParams params = ivImage.getLayoutParams();
        params.width = finalW;
        params.height = finalH;
        // When the parent holds the avatar, the image is anchored left of it and below the
        // nickname, with a 12dp end margin. The parent-end and parent-right rules are removed
        // first so they do not pull against LEFT_OF.
        if (params instanceof RelativeLayout.LayoutParams && ivImage.getParent() instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) ivImage.getParent();
            if (relativeLayout.findViewById(R.id.iv_user_icon) != null) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
                relativeParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                relativeParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_user_icon);
                if (relativeLayout.findViewById(R.id.tv_nick_name) != null) {
                    relativeParams.addRule(RelativeLayout.BELOW, R.id.tv_nick_name);
                }
                // Converts 12dp to pixels; at density 3 this is 36.
                int dp12 = (int) (12 * getContext().getResources().getDisplayMetrics().density);
                relativeParams.setMarginEnd(dp12);
            }
        }
        ivImage.setLayoutParams(params);
        if (!TextUtils.isEmpty(url) && url.length() > 3) {
            // Only a lower-case "gif" suffix counts. GIFs load the full OSS URL with no listener,
            // so the progress layout is not hidden by this load.
            String str = url.substring(url.length() - 3, url.length());
            if (str.equals("gif")) {
                Glide.with(getContext())
                        .load(OssNetManager.getOssUrl(url))
                        .placeholder(R.drawable.icon_default_chat_img)
                        .into(ivImage);
            } else {
                // The raw message height is compared with the screen. Images at least 100px taller
                // than the screen load the full URL, while others request a thumbnail sized finalW
                // x finalH.
                if (judgmengtImageIsLong(messageHeight)) {
                    Glide.with(getContext())
                            .load(OssNetManager.getOssUrl(url))
                            .placeholder(R.drawable.icon_default_chat_img)
                            .error(R.drawable.icon_default_chat_img)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // 加载失败，打印错误日志
                                    Log.e("Glide", "加载失败", e);
                                    // The progress layout is hidden and the image is shown on both
                                    // success and failure, so the row never stays in its loading
                                    // state.
                                    if (llProgress != null) {
                                        llProgress.setVisibility(View.GONE);
                                    }
                                    ivImage.setVisibility(View.VISIBLE);
                                    return true;  // 返回 true 表示你已经处理了加载失败
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // 加载成功，你可以在这里处理资源
                                    Log.d("Glide", "加载完成");
                                    if (llProgress != null) {
                                        llProgress.setVisibility(View.GONE);
                                    }
                                    ivImage.setVisibility(View.VISIBLE);
                                    return false;  // 返回 false 表示你没有处理资源，Glide 会继续处理
                                }
                            })
                            .into(ivImage);
                } else {
                    Glide.with(getContext())
                            .load(OssNetManager.getOssThumbUrl(url, finalW, finalH))
                            .placeholder(R.drawable.icon_default_chat_img)
                            .error(R.drawable.icon_default_chat_img)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // 加载失败，打印错误日志
                                    Log.e("Glide", "加载失败", e);
                                    if (llProgress != null) {
                                        llProgress.setVisibility(View.GONE);
                                    }
                                    ivImage.setVisibility(View.VISIBLE);
                                    return true;  // 返回 true 表示你已经处理了加载失败
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // 加载成功，你可以在这里处理资源
                                    Log.d("Glide", "加载完成");
                                    if (llProgress != null) {
                                        llProgress.setVisibility(View.GONE);
                                    }
                                    ivImage.setVisibility(View.VISIBLE);
                                    return false;  // 返回 false 表示你没有处理资源，Glide 会继续处理
                                }
                            })
                            .into(ivImage);
                }
            }
        } else {
            // An empty URL, or one of three characters or fewer, hides the image and shows the
            // progress layout in its place.
            ivImage.setVisibility(View.GONE);
            if (llProgress != null) {
                llProgress.setVisibility(View.VISIBLE);
            }
            Glide.with(getContext())
                    .load(OssNetManager.getOssThumbUrl(url, finalW, finalH))
                    .placeholder(R.drawable.icon_default_chat_img)
                    .transform(new RoundedCorners(20))
                    .into(ivImage);
        }
    }

    /**
     * 优先显示本地已存在的封面/图片文件，否则使用远程地址。
     */
    private String pickDisplayPath(String remoteUrl, String localPath) {
        // A local path is used only if it starts with "/storage" and the file exists; otherwise
        // the remote URL is returned, even when that is null.
        if (!TextUtils.isEmpty(localPath)
                && localPath.startsWith("/storage")
                && new File(localPath).exists()) {
            return localPath;
        }
        return remoteUrl;
    }

    /**
     * 气泡尺寸随视频封面比例自适应（竖屏更高、横屏更宽）。
     */
    private void bindVideoBubble(ImageView ivVideo, View rlVideo, MessageVideoBean videoBean) {
        // A null videoBean gives size 0x0, so the card falls back to the fixed square and the
        // cover URL is empty.
        int width = videoBean == null ? 0 : videoBean.width;
        int height = videoBean == null ? 0 : videoBean.height;
        // 宽高未知时从本地封面读取
        if ((width <= 0 || height <= 0) && videoBean != null) {
            // When the message carries no usable size, the dimensions are read from the local
            // cover file. A null result keeps the unknown size.
            int[] localSize = VideoUtil.readImageBounds(videoBean.localCoverPath);
            if (localSize != null) {
                width = localSize[0];
                height = localSize[1];
            }
        }
        // The card is resized from the loaded cover only when neither the message nor the local
        // cover file gave a positive width and height. Known sizes are never overridden by the
        // drawable's intrinsic size.
        final boolean knownSize = width > 0 && height > 0;

        applyVideoCardSize(rlVideo, width, height);

        // A fresh token is stored on the card for each bind. A recycled row gets a new token, so a
        // cover load that finishes for an earlier message fails the identity check and cannot
        // resize the card it no longer belongs to.
        final Object bindToken = new Object();
        rlVideo.setTag(R.id.rl_video, bindToken);
        String coverUrl = videoBean == null
                ? ""
                : pickDisplayPath(videoBean.cover_url, videoBean.localCoverPath);
        Glide.with(ivVideo.getContext())
                .load(OssNetManager.getOssUrl(coverUrl))
                .placeholder(R.drawable.icon_default_chat_img)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e,
                                                Object model, com.bumptech.glide.request.target.Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Returning false lets Glide deliver the failure to the target as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   com.bumptech.glide.request.target.Target<Drawable> target,
                                                   com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        if (!knownSize && resource != null
                                && rlVideo.getTag(R.id.rl_video) == bindToken) {
                            int w = resource.getIntrinsicWidth();
                            int h = resource.getIntrinsicHeight();
                            if (w > 0 && h > 0) {
                                // The resize is posted instead of applied inside the Glide
                                // callback. The token is checked again when it runs, because the
                                // row can be rebound between the post and its execution.
                                rlVideo.post(() -> {
                                    if (rlVideo.getTag(R.id.rl_video) == bindToken) {
                                        applyVideoCardSize(rlVideo, w, h);
                                    }
                                });
                            }
                        }
                        // Returning false lets Glide still set the drawable on ivVideo; this
                        // callback only adds the resize.
                        return false;
                    }
                })
                .into(ivVideo);
    }

    /**
     * Fits a known size into a square of maxSize (60% of the display width), then grows it so the
     * short side reaches minBubbleSide, then shrinks it again if that breaks maxSize. Unknown
     * sizes get a 150dp square.
     */
    private void applyVideoCardSize(View rlVideo, int width, int height) {
        if (rlVideo == null) {
            return;
        }
        float density = rlVideo.getResources().getDisplayMetrics().density;
        int maxSize = (int) (displayWidth * 0.6F);
        // minBubbleSide is in raw pixels, while the 150 fallback below is scaled by density.
        int minBubbleSide = 200;

        int cardWidth;
        int cardHeight;
        if (width > 0 && height > 0) {
            float fitScale = 1f;
            if (width > maxSize || height > maxSize) {
                // With displayWidth 1080, maxSize is 648. A 1920x1080 cover gets fitScale
                // min(0.3375, 0.6) = 0.3375, giving 648x365, and 365 already meets the short-side
                // minimum.
                fitScale = Math.min(maxSize / (float) width, maxSize / (float) height);
            }
            cardWidth = Math.max(1, Math.round(width * fitScale));
            cardHeight = Math.max(1, Math.round(height * fitScale));

            int shortSide = Math.min(cardWidth, cardHeight);
            if (shortSide < minBubbleSide) {
                // A 100x50 cover is not shrunk. Its short side of 50 gives growScale 4, so the
                // card becomes 400x200.
                float growScale = minBubbleSide / (float) shortSide;
                cardWidth = Math.round(cardWidth * growScale);
                cardHeight = Math.round(cardHeight * growScale);
                // The maxSize cap wins over the short-side minimum. At maxSize 648, a 1000x100
                // cover becomes 648x65, grows to about 1994x200, then shrinks back to 648x65.
                if (cardWidth > maxSize || cardHeight > maxSize) {
                    float shrinkScale = Math.min(maxSize / (float) cardWidth, maxSize / (float) cardHeight);
                    cardWidth = Math.max(1, Math.round(cardWidth * shrinkScale));
                    cardHeight = Math.max(1, Math.round(cardHeight * shrinkScale));
                }
            }
        } else {
            cardWidth = cardHeight = (int) (150 * density);
        }

        ViewGroup.LayoutParams videoLp = rlVideo.getLayoutParams();
        // setLayoutParams requests a new layout, so it is skipped when the size is unchanged, as
        // happens on rebinding the same message.
        if (videoLp.width != cardWidth || videoLp.height != cardHeight) {
            videoLp.width = cardWidth;
            videoLp.height = cardHeight;
            rlVideo.setLayoutParams(videoLp);
        }
    }

    private void showEmojiReplyLayout(EmojiReactionViewGroup mRlEmojiReply, List<EmojiReaction> emojiReaction) {
        // The reaction group is hidden for a null or empty list and shown otherwise; its contents
        // are not touched here.
        mRlEmojiReply.setVisibility((emojiReaction == null || emojiReaction.isEmpty()) ? View.GONE : View.VISIBLE);
    }
}

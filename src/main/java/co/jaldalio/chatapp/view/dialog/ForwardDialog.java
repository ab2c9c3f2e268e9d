/*
 * Builds a dialog that cannot be cancelled and that previews a set of recipients and a set of chat
 * messages, with cancel and ensure buttons supplied by the caller. The constructor inflates
 * forward_dialog and looks up every view, so setSelectPersons, setMessage and the two button
 * setters work as soon as the object exists and should be called before show. Recipients render
 * either as one avatar row or as a joined line of names. Messages render either as a count or as a
 * preview chosen by type and parsed with Gson from the message's JSON body. The dialog never
 * closes itself, so the caller's button listeners must call dismiss.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.MessageCarteBean;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.model.MessageMapBean;
import co.jaldalio.chatapp.model.MessagePublicBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MessageVideoBean;
import co.jaldalio.chatapp.model.PublicArticleLanguage;
import co.jaldalio.chatapp.model.SelectIcon;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.ToolUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.util.List;

/**
 * Wraps a plain Dialog rather than extending it, so callers reach it only through the setters,
 * show and dismiss.
 */
public class ForwardDialog {

    private Context context;
    private Dialog mDialog;
    private TextView tvCancle;
    private TextView tvEnsure;
    private LinearLayout llUser;
    private RelativeLayout rlNomarl;
    private TextView tvMessage;
    private ImageView ivRight;
    private LinearLayout llIvMeassage;
    private ImageView ivMessage;
    private TextView tvVideoDuration;
    private LinearLayout llDetail;
    private LinearLayout llMessage;
    private LinearLayout llMap;
    private ImageView ivBack;
    private ImageView ivMap;
    private TextView tvMessageDeatil;
    private TextView tvLocationTitle;
    private TextView tvLocationDes;

    private List<SelectIcon> selectPersons;
    private List<ChatMessageBean> mList;

    /**
     * Inflates the layout and resolves views eagerly, so every setter can be called right after
     * construction.
     */
    public ForwardDialog(Context context) {
        this.context = context;
        mDialog = new Dialog(context, R.style.customDialogStyle);
        // Back presses and outside taps are both disabled, so the buttons wired through
        // setCancleOnClick and setEnsureOnClick are the only way out, and those listeners must
        // call dismiss.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.forward_dialog, null);
        mDialog.setContentView(view);
        findView();
    }

    private void findView() {
        tvCancle = mDialog.findViewById(R.id.tv_cancle);
        tvEnsure = mDialog.findViewById(R.id.tv_ensure);
        llUser = mDialog.findViewById(R.id.ll_user);
        rlNomarl = mDialog.findViewById(R.id.rl_nomorl);
        tvMessage = mDialog.findViewById(R.id.tv_message);
        ivRight = mDialog.findViewById(R.id.iv_right_arrow);
        llIvMeassage = mDialog.findViewById(R.id.ll_iv_message);
        ivMessage = mDialog.findViewById(R.id.iv_message);
        llDetail = mDialog.findViewById(R.id.ll_detail);
        llMessage = mDialog.findViewById(R.id.ll_message);
        llMap = mDialog.findViewById(R.id.ll_map);
        ivBack = mDialog.findViewById(R.id.iv_back);
        ivMap = mDialog.findViewById(R.id.iv_map);
        tvMessageDeatil = mDialog.findViewById(R.id.tv_message_deatil);
        tvLocationTitle = mDialog.findViewById(R.id.tv_location_title);
        tvLocationDes = mDialog.findViewById(R.id.tv_location_des);
        tvVideoDuration = mDialog.findViewById(R.id.tv_videoduration);
    }

    /**
     * Each call replaces the recipient area, because removeAllViews runs first, so a second call
     * shows only the new list instead of appending to the old one.
     */
    public void setSelectPersons(List<SelectIcon> selectPersons) {
        this.selectPersons = selectPersons;
        llUser.removeAllViews();
        // Exactly one recipient gets an avatar row, while zero or several fall through to a single
        // text line of names.
        if(selectPersons.size() == 1)
        {
            View itemView = View.inflate(context, R.layout.item_friends_6, null);
            ImageView imageView = itemView.findViewById(R.id.iv_offical);
            TextView textView = itemView.findViewById(R.id.tv_offical);
            SelectIcon conversationBean = selectPersons.get(0);
            GlideUtils.loadAvatar(imageView,conversationBean.icon,conversationBean.nickName,conversationBean.userId,200);
            // A non-empty specialNickName wins over nickName, here and in the loop for several
            // recipients.
            if(!TextUtils.isEmpty(conversationBean.specialNickName))
            {
                textView.setText(conversationBean.specialNickName);
            }else {
                textView.setText(conversationBean.nickName);
            }

            llUser.addView(itemView);
        }else{
            View itemView = View.inflate(context, R.layout.item_text, null);
            EditText editText = itemView.findViewById(R.id.tv_nickname);
            StringBuilder stringBuilder = new StringBuilder();
            for (SelectIcon selectIcon : selectPersons)
            {
                if(!TextUtils.isEmpty(selectIcon.specialNickName))
                {
                    // Each name is wrapped in quotes and followed by the separator, so recipients
                    // A and B build “A”、“B”、 before the trailing separator is cut.
                    stringBuilder.append("“").append(selectIcon.specialNickName).append("”、");
                }else {
                    stringBuilder.append("“").append(selectIcon.nickName).append("”、");
                }

            }
            // Drops the final character, which is the trailing separator, so “A”、“B”、 becomes
            // “A”、“B”. An empty list also lands here with an empty builder, and substring(0, -1)
            // then throws, so callers pass at least one recipient.
            editText.setText(stringBuilder.toString().substring(0,stringBuilder.toString().length()-1));
            llUser.addView(itemView);
        }

    }

    /**
     * Fills the message preview: several messages show only a count, and a single message is
     * decoded by type from its JSON body. Only the text and map previews install the tap-to-expand
     * handlers.
     */
    public void setMessage(List<ChatMessageBean> list)
    {
        mList = list;
        // Any size other than one, zero included, shows the count. For example, 3 messages give
        // "3" followed by the message_count string, and the arrow hides because there is nothing
        // to expand.
        if(list.size() != 1)
        {
            tvMessage.setText((list.size())+context.getResources().getString(R.string.message_count));
            ivRight.setVisibility(View.GONE);
        }else {
            ChatMessageBean chatMessageBean = list.get(0);
            Gson gson = new Gson();
            String content = chatMessageBean.body;
            // Types not listed here hit default and leave the preview as the layout defines it.
            switch (chatMessageBean.type) {
                case ChatMsgType.TYPE_RIGHT_TEXT:
                case ChatMsgType.TYPE_LEFT_TEXT:
                    MessageTextBean messageTextBean = gson.fromJson(content,
                            MessageTextBean.class);
                    // Emoji codes in the text become image spans, and the same spannable feeds
                    // both the one-line preview and the detail view.
                    SpannableString text = SpanStringUtils.getEmotionContent(
                            tvMessage.getContext() , tvMessage, messageTextBean.content);
                    tvMessage.setText(text);
                    tvMessageDeatil.setText(text);
                    // Tapping the preview hides llDetail and shows llMessage, and ivBack reverses
                    // this. These two listeners make up the whole expand and collapse state.
                    rlNomarl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            llDetail.setVisibility(View.GONE);
                            llMessage.setVisibility(View.VISIBLE);
                        }
                    });
                    ivBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            llDetail.setVisibility(View.VISIBLE);
                            llMessage.setVisibility(View.GONE);
                        }
                    });
                    break;

                case ChatMsgType.TYPE_RIGHT_IMAGE:
                case ChatMsgType.TYPE_LEFT_IMAGE:
                    MessageImageBean imageBean = gson.fromJson(content,
                            MessageImageBean.class);
                    // The image loads from the URL that getOssUrl builds from the stored url, is
                    // cached on disk and in memory, and shows a placeholder while loading. The
                    // text row then hides and the image row shows instead.
                    RequestBuilder<?> builder = Glide.with(ivMessage.getContext())
                            .load(OssNetManager.getOssUrl(imageBean.url)).placeholder(
                                    R.drawable.icon_default_chat_img).diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(false);
                    builder.into(ivMessage);
                    rlNomarl.setVisibility(View.GONE);
                    llIvMeassage.setVisibility(View.VISIBLE);
                    break;

                case ChatMsgType.TYPE_RIGHT_VIDEO:
                case ChatMsgType.TYPE_LEFT_VIDEO:
                    MessageVideoBean videoBean = gson.fromJson(content,
                            MessageVideoBean.class);
                    String cover_url;
                    // A non-empty cover_url is used first; an empty one falls back to
                    // localCoverPath, which still passes through getOssUrl.
                    if (!TextUtils.isEmpty(videoBean.cover_url)) {
                        cover_url = videoBean.cover_url;
                    } else {
                        cover_url = videoBean.localCoverPath;
                    }
                    RequestBuilder<?> coverBuilder = Glide.with(ivMessage.getContext())
                            .load(OssNetManager.getOssUrl(cover_url)).placeholder(
                                    R.drawable.icon_default_chat_img).diskCacheStrategy(
                                    DiskCacheStrategy.ALL)
                                    .skipMemoryCache(false)
                            .apply(new RequestOptions().transform(new RoundedCorners(10)));

                    coverBuilder.into(ivMessage);
                    // A duration of zero or less leaves tvVideoDuration as the layout has it. Any
                    // other value is split into minutes and seconds, and the int casts truncate
                    // any fraction.
                    if (videoBean.duration > 0) {
                        int minute =
                                (int) (videoBean.duration / 60);

                        int second =
                                (int) videoBean.duration - minute * 60;

                        // Seconds under ten are zero-padded: 125 gives minute 2 and second 125 -
                        // 120 = 5, shown as 2:05, and 600 gives 10:00. Minutes are never padded or
                        // capped, so 3700 shows as 61:40.
                        if (second < 10) {
                            tvVideoDuration.setText(
                                    minute + ":" + "0" + second);

                        } else {
                            tvVideoDuration.setText(
                                    minute + ":" + second);
                        }
                    }
                    rlNomarl.setVisibility(View.GONE);
                    llIvMeassage.setVisibility(View.VISIBLE);
                    break;

                case ChatMsgType.TYPE_RIGHT_VOICE:
                case ChatMsgType.TYPE_LEFT_VOICE:
                    // A voice message has no preview beyond a fixed label, so the expand arrow
                    // hides.
                    ivRight.setVisibility(View.GONE);
                    tvMessage.setText(context.getResources().getString(R.string.con_last_message_voice));
                    break;

                case ChatMsgType.TYPE_RIGHT_MAP:
                case ChatMsgType.TYPE_LEFT_MAP:
                    // The detail pane shows the map card (static image, title and subtitle)
                    // instead of the text detail, and the row text is the location label followed
                    // by the subtitle.
                    tvMessageDeatil.setVisibility(View.GONE);
                    llMap.setVisibility(View.VISIBLE);
                    MessageMapBean messageMapBean = gson.fromJson(content,
                            MessageMapBean.class);
                    RequestManager requestManager = Glide.with(ivMap.getContext());
                    requestManager.load(OssNetManager.getOssUrl(messageMapBean.url)).into(ivMap);
                    tvMessage.setText(context.getResources().getString(R.string.con_last_message_location)+messageMapBean.subTitle);
                    tvLocationTitle.setText(messageMapBean.title);
                    tvLocationDes.setText(messageMapBean.subTitle);
                    rlNomarl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            llDetail.setVisibility(View.GONE);
                            llMessage.setVisibility(View.VISIBLE);
                        }
                    });
                    ivBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            llDetail.setVisibility(View.VISIBLE);
                            llMessage.setVisibility(View.GONE);
                        }
                    });
                    break;

                case ChatMsgType.TYPE_RIGHT_CARTE:
                case ChatMsgType.TYPE_LEFT_CARTE:
                    MessageCarteBean messageCarteBean = gson.fromJson(content, MessageCarteBean.class);
                    ivRight.setVisibility(View.GONE);
                    // A card message shows only the bracketed public_count label and the nickname,
                    // ellipsized at the end.
                    tvMessage.setText("[" + context.getResources().getString(R.string.public_count)
                            + "]" + messageCarteBean.nickname);
                    tvMessage.setEllipsize(TextUtils.TruncateAt.END);
                    llIvMeassage.setVisibility(View.GONE);
                    break;

                case ChatMsgType.TYPE_RIGHT_SHARED:
                case ChatMsgType.TYPE_LEFT_SHARED:
                    MessagePublicBean messagePublicBean = gson.fromJson(content,
                            MessagePublicBean.class);
                    ivRight.setVisibility(View.GONE);
                    String title = messagePublicBean.title;
                    // When titleNew is present, it is parsed as JSON into a PublicArticleLanguage,
                    // and getLanguageContent picks the shown title with the plain title as its
                    // fallback. Any parse failure is swallowed and the plain title stays.
                    if (!TextUtils.isEmpty(messagePublicBean.titleNew)) {
                        try {
                            PublicArticleLanguage mDataLanguage = new Gson().fromJson(messagePublicBean.titleNew, PublicArticleLanguage.class);
                            if (mDataLanguage != null) {
                                title = ToolUtils.getLanguageContent(mDataLanguage, messagePublicBean.title);
                            }
                        } catch (Exception e) {
                        }
                    }
                    tvMessage.setText(context.getResources().getString(R.string.con_last_message_link) + title);
                    tvMessage.setEllipsize(TextUtils.TruncateAt.END);
                    llIvMeassage.setVisibility(View.GONE);
                    break;
                case ChatMsgType.TYPE_RIGHT_FILE:
                case ChatMsgType.TYPE_LEFT_FILE:
                    MessageFileBean messageFileBean = gson.fromJson(content, MessageFileBean.class);
                    ivRight.setVisibility(View.GONE);
                    tvMessage.setText(context.getResources().getString(R.string.con_last_message_file)+messageFileBean.fileName);
                    // Middle ellipsizing keeps both the start and the end of the file name,
                    // including its extension, visible.
                    tvMessage.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sets the cancel button's label and listener and returns this, so the call can be chained
     * with setEnsureOnClick before show.
     */
    public ForwardDialog setCancleOnClick(View.OnClickListener listener, String name)
    {
        tvCancle.setOnClickListener(listener);
        tvCancle.setText(name);
        return this;
    }

    public ForwardDialog setEnsureOnClick(View.OnClickListener listener, String name)
    {
        tvEnsure.setOnClickListener(listener);
        tvEnsure.setText(name);
        return this;
    }
    
    /**
     * show and dismiss delegate to the wrapped Dialog. Since the dialog cannot be cancelled,
     * dismiss is what the button listeners must call.
     */
    public void show()
    {
        mDialog.show();
    }

    public void dismiss()
    {
        mDialog.dismiss();
    }
}

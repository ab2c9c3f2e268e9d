/*
 * Renders a public-account notification list with two row types, chosen by the item type that each
 * ChatMessageBean reports. Notification rows parse the message body as JSON into a
 * MessagePublicBean. The title, summary and cover are each taken from a localized variant when one
 * is present, and otherwise from the plain field. The localized variant is picked by
 * getLanguageContent, which reads the PublicArticleLanguage field whose name matches the device
 * language. Time rows only copy the body into a text view.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.MessagePublicBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.PublicArticleLanguage;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.LanguageUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.google.gson.Gson;

import java.lang.reflect.Field;

/**
 * Two row types. TYPE_TIME_ALERT is a time separator whose body is shown as text. 400 is a public-account
 * notification card. These codes must match the item types reported by ChatMessageBean.
 */
public class PublicNotifyAdapter  extends BaseMultiItemQuickAdapter<ChatMessageBean, XBaseViewHolder> implements LoadMoreModule {


    /**
     * Registers one layout per row type. An item whose type matches neither registration has no
     * layout to inflate.
     */
    public PublicNotifyAdapter() {
        super();
        addItemType(ChatMsgType.TYPE_TIME_ALERT, R.layout.item_message_time);
        addItemType(MsgType.MSG_TYPE_400_PUBLIC, R.layout.item_message_public);
    }

    @Override
    protected void convert(XBaseViewHolder helper, ChatMessageBean item) {
        // The view type recorded on the holder decides which branch fills the row, so each branch
        // only touches views from its own layout.
        if (helper.ItemViewType() == MsgType.MSG_TYPE_400_PUBLIC) {
            //公众号通知
            Log.e("public info ", "body = " + item.body);
            // The whole notification body is JSON. The titleNew, summaryNew and coverNew strings
            // inside it are themselves JSON objects, which are parsed a second time below.
            MessagePublicBean notify = new Gson().fromJson(item.body, MessagePublicBean.class);
            TextView manyTitleText = helper.getView(R.id.tv_public_summary);
            ImageView imageView = helper.getView(R.id.iv_public_cover);

            //处理标题
            if (!TextUtils.isEmpty(notify.titleNew)) {
                try {
                    PublicArticleLanguage titleNew = new Gson().fromJson(notify.titleNew, PublicArticleLanguage.class);
                    if (titleNew == null) {
                        helper.setText(R.id.tv_public_title, notify.title);
                    } else {
                        helper.setText(R.id.tv_public_title, getLanguageContent(titleNew, notify.title));
                    }
                } catch (Exception e) {
                    helper.setText(R.id.tv_public_title, notify.title);
                }
            } else {
                helper.setText(R.id.tv_public_title, notify.title);
            }

            //处理摘要
            if (!TextUtils.isEmpty(notify.summaryNew)) {
                try {
                    PublicArticleLanguage summaryNew = new Gson().fromJson(notify.summaryNew, PublicArticleLanguage.class);
                    if (summaryNew == null) {
                        manyTitleText.setVisibility(TextUtils.isEmpty(notify.summary) ? View.GONE : View.VISIBLE);
                        manyTitleText.setText(notify.summary);
                    } else {
                        // The summary view is hidden when the chosen text is empty.
                        // getLanguageContent is called twice, once to decide visibility and once
                        // to set the text, and both calls return the same value for the same
                        // device language.
                        manyTitleText.setVisibility(TextUtils.isEmpty(getLanguageContent(summaryNew, notify.summary)) ? View.GONE : View.VISIBLE);
                        manyTitleText.setText(getLanguageContent(summaryNew, notify.summary));
                    }
                } catch (Exception e) {
                    manyTitleText.setVisibility(TextUtils.isEmpty(notify.summary) ? View.GONE : View.VISIBLE);
                    manyTitleText.setText(notify.summary);
                }
            } else {
                manyTitleText.setVisibility(TextUtils.isEmpty(notify.summary) ? View.GONE : View.VISIBLE);
                manyTitleText.setText(notify.summary);
            }


            //处理封面
            String coverUrl = notify.cover;
            // coverUrl starts as the plain cover. It is replaced only when coverNew parses to a
            // non-null object, and a parse failure leaves the plain cover in place.
            if (!TextUtils.isEmpty(notify.coverNew)) {
                try {
                    PublicArticleLanguage coverNew = new Gson().fromJson(notify.coverNew, PublicArticleLanguage.class);
                    if (coverNew != null) {
                        coverUrl = getLanguageContent(coverNew, notify.cover);
                    }
                } catch (Exception ignored) {
                }
            }
            // The context comes from the ImageView itself. The placeholder and the
            // crop-plus-rounded transform are applied as two separate option sets.
            Glide.with(imageView.getContext())
                    .load(OssNetManager.getOssUrl(coverUrl))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.icon_default_chat_img))
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(10))
                            .transform(new CenterCrop(), new RoundedCorners(10)))
                    .into(imageView);
        } else {
            //消息时间
            if (helper.ItemViewType() == ChatMsgType.TYPE_TIME_ALERT) {
                // For a time separator, the body string is shown as it is, with no parsing.
                helper.setText(R.id.tv_text, item.body);
            }
        }
    }

    /**
     * Looks up the PublicArticleLanguage field whose name equals LanguageUtil.localLanguage() and
     * returns its String value. defaultContent is returned when no field has that name, when the
     * value is null or not a String, when it is empty, or when reflection throws. For example, a
     * matching field holding "" gives defaultContent, not an empty title.
     */
    private String getLanguageContent(PublicArticleLanguage languageBean, String defaultContent) {
        String language = LanguageUtil.localLanguage();
        String content = defaultContent;
        try {
            Field field = PublicArticleLanguage.class.getDeclaredField(language);
            // setAccessible lets the lookup read fields that are not public.
            field.setAccessible(true);
            Object object = field.get(languageBean);
            if (!(object instanceof String)) {
                return defaultContent;
            }
            content = (String) object;
            if(TextUtils.isEmpty(content)){
                return defaultContent;
            }
        } catch (Exception e) {
            return defaultContent;
        }
        return content;
    }
}

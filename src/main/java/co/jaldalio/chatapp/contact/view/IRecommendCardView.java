/*
 * Declares callbacks that deliver a PublicInfo, a FriendInfo, an Article or a list of
 * ConversationBean items, plus argument-free signals for send success, no data and timeout. Each
 * result type has its own method.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.Article;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.PublicInfo;
import co.jaldalio.chatapp.model.greendao.ConversationBean;

import java.util.List;

public interface IRecommendCardView extends IBaseView {

    void showPublicInfo(PublicInfo infos);

    void onTimeOut();

    void sendSuccess();

    void getFriendInfo(FriendInfo infos);
    void showNoData();

    void getChatList(List<ConversationBean> conversationList);
    void getArtile(Article article);
}

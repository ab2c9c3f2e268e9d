/*
 * Declares lookup callbacks: a SearchFriendModel goes either to showFriendInformation or to
 * showInBlackList, and the other outcomes are a plain string, an existence error or a timeout.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.SearchFriendModel;

/**
 * 查询账户信息
 */
public interface ISearchView extends IBaseView {

    void showFriendInformation(SearchFriendModel friendModel);

    void showErrorExist();

    void showInBlackList(SearchFriendModel friendModel);

    void showOther(String result);

    void timeout();
}

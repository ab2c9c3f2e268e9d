/*
 * Declares friend-selection callbacks. The friend list comes with a string-to-integer map and an
 * ArrayList of title letters, and search results come as a plain list. Failure, timeout and
 * network error are separate signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.FriendsiItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface ISelecteFriendView extends IBaseView {


    void getFriendList(List<FriendsiItemEntity> list, HashMap<String, Integer> map, ArrayList<String> titleLetter);

    void getFriendFail();

    void timeOut();

    void showNetError();

    void showSearchList(List<FriendsiItemEntity> searchList);
}

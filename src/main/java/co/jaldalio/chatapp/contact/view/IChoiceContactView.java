/*
 * View contract for picking contacts. It receives the full contact list or search results, each
 * with a letter index, plus friend info, tags, and failure or timeout signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.AllTag;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.FriendsiItemEntity;

import java.util.HashMap;
import java.util.List;

public interface IChoiceContactView extends IBaseView {

    void getContactList(List<FriendsiItemEntity> friendsiItemEntities, HashMap<String, Integer> stringIntegerHashMap, List<String> letters);

    void getContactFail();

    void getFriendInfo(FriendInfo friendInfo);

    /**
     * Takes the same three-part shape as getContactList: rows, a String-to-Integer map and a
     * letter list.
     */
    void showSearchList( List<FriendsiItemEntity> friendsiItemEntities,HashMap<String ,Integer>hashMap,List<String> letters);


    void onTimeOut();

    void showAlltag(List<AllTag> allTagList);
}

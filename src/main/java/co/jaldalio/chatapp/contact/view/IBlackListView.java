/*
 * View contract that receives a contact list with a letter index for display, or a signal that
 * there is nothing to show.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.FriendsiItemEntity;

import java.util.HashMap;
import java.util.List;

public interface IBlackListView extends IBaseView {


    /**
     * The rows, the HashMap from String keys to Integer values and the separate list of letters
     * arrive together in one call, so the three can be used as a matched set.
     */
    void showData(List<FriendsiItemEntity> friendsiItemEntities,HashMap<String ,Integer>hashMap,List<String> letters);
    void showNoData();
}

/*
 * Declares member-choice callbacks. The full list arrives with its letters and a map from string
 * to integer index, and search results arrive with the searchTidings text.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.GroupMember;

import java.util.List;
import java.util.Map;

public interface ISelectTipsUserView extends IBaseView {


    void showGroupMemberData(List<GroupMember> list, List<String> letters, Map<String, Integer> indexMap);

    void showSearchContent(List<GroupMember> searchUserList, String searchTidings);
}

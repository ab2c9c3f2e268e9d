/*
 * View contract for group lists: groups in common, the user's own groups and search results.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.greendao.GroupInfo;

import java.util.List;

public interface ICommonGroup extends IBaseView {


    void getCommonGroup(List<GroupInfo> data);
    /**
     * isLoadMore marks whether this call delivers an additional page of the user's own groups.
     */
    void getMyGroup(List<GroupInfo> data,boolean isLoadMore);
    void showSearchResult(List<GroupInfo> data);


}

/*
 * One callback receives a list of GroupInfo records that the implementer displays as common
 * groups.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.greendao.GroupInfo;

import java.util.List;

public interface IGroupView extends IBaseView {
    void getCommonGroup(List<GroupInfo> result);
}

/*
 * Callbacks show a group's GroupInfo and report a permission change's success, its failure as an
 * int plus message, or a general error.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.greendao.GroupInfo;

public interface IGroupPermissionView extends IBaseView {
    void showGroupInfo(GroupInfo bean);

    void setFail(int only, String msg);

    void showError();

    void setSuccess();
}

/*
 * Callbacks show a group's GroupInfo and report a type change through a status with a BaseModel, a
 * success, or a failure flagged by whether the group is public.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.greendao.GroupInfo;

public interface IGroupTypeView extends IBaseView {
    void showGroupInfo(GroupInfo mListBeans);

    void timeOut();

    void setStatus(int status, BaseModel msg);

    void showError();

    void setFail(boolean isPublic);

    void showNetError();

    void setSuccess();
}

/*
 * Declares one callback that receives a FriendsInfo to show.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;

public interface ISettingFountView extends IBaseView {


    void showOfficalData(FriendsInfo friendsInfo);
}

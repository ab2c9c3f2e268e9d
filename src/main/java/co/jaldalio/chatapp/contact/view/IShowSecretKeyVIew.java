/*
 * Declares callbacks that show or clear a list of SecretKey entries. deleteSucess passes a
 * SecretKey list together with an Integer list named comeFrom.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.greendao.SecretKey;

import java.util.List;

public interface IShowSecretKeyVIew extends IBaseView {

    void showData(List<SecretKey> secretKeyList);

    void clearShowData();

    void deleteSucess(List<SecretKey> secretKeyList, List<Integer> comeFrom);

}

/*
 * View contract for a stored SecretKey: it shows the queried value and reports whether an insert
 * succeeded or failed.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.greendao.SecretKey;

public interface ICustomSetTokenView extends IBaseView {


    void showQueryData(SecretKey secretKey);

    void insertDataSucess();
    void insertDataFaild();

}

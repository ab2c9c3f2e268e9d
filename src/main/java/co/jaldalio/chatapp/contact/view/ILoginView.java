/*
 * Login callbacks deliver the responses for the login code and the email code, the login data, a
 * move to the main screen and a Result to log. Network or timeout errors are reported apart from
 * server errors.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.LoginBean;
import co.jaldalio.chatapp.model.Result;

public interface ILoginView extends IBaseView {
    void showError(); //网络错误或者超时

    void showEroor();//服务器返回错误信息

    void getLoginCode(BaseModel mCodeModel);

    void getEmialCode(BaseModel mCodeModel);

    void goMainActivity();

    void getLoginData(LoginBean loginBean);


    void showLog(Result res);
}

/*
 * Presenter bound to ISettingPersonView with no behaviour beyond BasePresenter.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ISettingPersonView;

public class SettingPersonPresenter  extends BasePresenter<ISettingPersonView> {
}

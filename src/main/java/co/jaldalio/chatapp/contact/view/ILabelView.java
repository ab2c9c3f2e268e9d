/*
 * Callbacks show a list of Label items and report whether removing a label succeeded or failed.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.Label;

import java.util.List;

public interface ILabelView extends IBaseView {
    void showLabels(List<Label> result);

    void removeFail();

    void removelabel();
}

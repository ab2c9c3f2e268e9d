/*
 * Declares callbacks that receive all AllTag entries, the selected tag strings on success, or an
 * argument-free failure signal.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.AllTag;

import java.util.List;

public interface ISetTagView extends IBaseView {

    void setFail();

    void setSuccess(List<String> selectTagList);

    void showAlltag(List<AllTag> allTagList);
}

/*
 * Declares one callback beyond IBaseView, delivering a list of FileSelectFileItem entries.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.FileSelectFileItem;

import java.util.List;

public interface IFileSelectView extends IBaseView {

  void setListData(List<FileSelectFileItem> params);
}

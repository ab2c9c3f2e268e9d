/*
 * View contract for searching selectable files: it receives the full list of section items and,
 * separately, the search results.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.adapter.FileSelectSectionItem;
import co.jaldalio.chatapp.base.IBaseView;

import java.util.List;

public interface IFileSelectSearchView extends IBaseView {


    /**
     * setListData delivers the full list, while showSearchData delivers only matching items.
     */
    void setListData(List<FileSelectSectionItem> params);

    void showSearchData(List<FileSelectSectionItem> data);
}

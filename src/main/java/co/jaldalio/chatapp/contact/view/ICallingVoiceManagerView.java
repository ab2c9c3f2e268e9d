/*
 * Declares a single callback beyond IBaseView, handing the implementing view a list of GroupMember
 * entries to display.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.GroupMember;

import java.util.List;

/**
 * 音视频通话的管理界面
 */

public interface ICallingVoiceManagerView extends IBaseView {
    void showData(List<GroupMember> data);
}

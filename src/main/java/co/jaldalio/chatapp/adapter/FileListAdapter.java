/*
 * Lists the files shared in a chat as month header rows and file rows, using one layout per
 * FileListEnty item type. A file row parses the message body JSON into a MessageFileBean for the
 * file name, size and type icon. It names the sender either from a single friend set through
 * setFriendInfo or from a member list set through setGroupMember. friendInfo wins when both are
 * set; when friendInfo is null, the member list must be non-null before rows bind.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.FileListEnty;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.utils.OpenFileUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.TimeUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;

import java.util.List;

public class FileListAdapter extends BaseMultiItemQuickAdapter<FileListEnty, BaseViewHolder> {
    public FileListAdapter(List<FileListEnty> data) {
        super(data);
        addItemType(FileListEnty.TYPE_TIME, R.layout.textview_title);
        addItemType(FileListEnty.TYPE_CONTENT, R.layout.file_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileListEnty item) {
        if (item == null || helper == null) {
            return;
        }
        switch (item.getItemType()) {
            case FileListEnty.TYPE_TIME:
                // A time value of "-1" marks the current-week section and shows the this_week
                // string; any other value is formatted as a year and month.
                helper.setText(R.id.tv_title, item.time.equals("-1") ? getContext().getResources().getString(R.string.this_week) : TimeUtil.getYearMonth(item.time));
                break;
            case FileListEnty.TYPE_CONTENT:
                MessageBean bean = item.dataBean;
                // The message body is expected to be MessageFileBean JSON; the file name, size and
                // icon all come from this parsed object.
                MessageFileBean fileBean = new Gson().fromJson(bean.body, MessageFileBean.class);
                ((TextView) helper.getView(R.id.tv_file_name)).setText(getContext().getResources().getString(R.string.con_last_message_file) + fileBean.fileName);
                setFileType(((ImageView) helper.getView(R.id.iv_file_type)), fileBean.fileName);
                // One-to-one chat: a file sent by the friend shows the friend's nickname, and any
                // other sender is taken to be the local user, whose nickname is read from shared
                // preferences.
                if (friendInfo != null) {
                    if (friendInfo.userId.equals(bean.senderId)) {
                        specicalNickName = friendInfo.nickName;
                    } else {
                        specicalNickName = SharedPrefsHelper.getValue("nickName", "");
                    }
                } else {
                    // Group chat: every member is scanned, so if several match the sender id the
                    // last one wins. If none match, the name stays empty.
                    specicalNickName = "";
                    for (GroupMember friendsInfo : memberList) {
                        if (friendsInfo.userId.equals(bean.senderId)) {
                            specicalNickName = friendsInfo.nickName;
                        }
                    }
                }
                // sendTime is stored as a string of milliseconds and parsed to long for
                // formatting; fileSize is shown exactly as stored.
                helper.setText(R.id.tv_file_sendtime, TimeUtil.getFormatStringByMillisecond(Long.parseLong(bean.sendTime)))
                        .setText(R.id.tv_file_size, fileBean.fileSize);
                helper.setText(R.id.tv_file_from, getContext().getResources().getString(R.string.comefrom) + specicalNickName);

        }
    }

    /**
     * Picks an icon from the extension returned by OpenFileUtil.getFileType. Matching is exact:
     * only mp3 and mp4 also accept upper case, so "PDF" falls through to the unknown icon.
     */
    private void setFileType(ImageView iv_file_type, String fileName) {
        String type = OpenFileUtil.getFileType(fileName);
        if ("ppt".equals(type) || "pptx".equals(type)) {
            iv_file_type.setImageResource(R.mipmap.icon_file_ppt);
        } else if ("doc".equals(type) || "docx".equals(type)) {
            iv_file_type.setImageResource(R.mipmap.icon_file_doc);
        } else if ("xls".equals(type) || "xlsx".equals(type)) {
            iv_file_type.setImageResource(R.mipmap.icon_file_xls);
        } else if ("pdf".equals(type)) {
            iv_file_type.setImageResource(R.mipmap.icon_file_pdf);
        } else if ("zip".equals(type)) {
            iv_file_type.setImageResource(R.mipmap.icon_file_zip);
        } else if ("mp3".equals(type) || "MP3".equals(type)) {
            iv_file_type.setImageResource(R.drawable.icon_file_mp3);
        } else if ("mp4".equals(type) || "MP4".equals(type)) {
            iv_file_type.setImageResource(R.drawable.icon_file_mp4);
        } else {
            iv_file_type.setImageResource(R.drawable.icon_file_unknown);
        }
    }

    private FriendsInfo friendInfo;
    private List<GroupMember> memberList;
    /**
     * Scratch value for the row being bound; it is reassigned on every content-row bind before
     * use.
     */
    private String specicalNickName;

    public void setFriendInfo(FriendsInfo friendsInfo) {
        this.friendInfo = friendsInfo;
    }

    public void setGroupMember(List<GroupMember> data) {
        memberList = data;
    }
}

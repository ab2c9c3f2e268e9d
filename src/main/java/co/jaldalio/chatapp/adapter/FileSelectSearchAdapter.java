/*
 * Shows file search results grouped under section headers, with headers from
 * item_file_select_head_view and file rows from item_file_select_content_view. The library asks
 * each FileSelectSectionItem whether it is a header and routes it to convertHeader or convert.
 * File rows show the same caption, date, name and size as FileSelectAdapter, but have no selection
 * check mark. The nickname is read once per adapter and compared with the sender and receiver to
 * choose the caption.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.FileSelectFileItem;
import co.jaldalio.chatapp.utils.OpenFileUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.TimeUtil;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FileSelectSearchAdapter extends BaseSectionQuickAdapter<FileSelectSectionItem, BaseViewHolder> {
    String nickName = SharedPrefsHelper.getValue("nickName", "");
    public FileSelectSearchAdapter(List<FileSelectSectionItem> data) {
        super(R.layout.item_file_select_head_view, data);
        setNormalLayout(R.layout.item_file_select_content_view);
    }

    @Override
    protected void convertHeader(BaseViewHolder helper, FileSelectSectionItem item) {
        // The header text must be non-null, since equals is called on it. This one literal header
        // is shown as the this_week string resource, and any other header is shown as it is.
        if (item.getHeader().equals("本周")){
            helper.setText(R.id.tv_file_head_time,R.string.this_week);
        }else {
            helper.setText(R.id.tv_file_head_time, item.getHeader());
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, FileSelectSectionItem item) {
        FileSelectFileItem fileSelectFileItem = item.getContent();
        // A section item with no file content leaves the row untouched and skips all binding
        // below.
        if (fileSelectFileItem == null) {
            return;
        }
        ImageView imageView = helper.getView(R.id.iv_file_type);
        showFileInfo(item.getContent().getFileName(),imageView);
        // Same rule as FileSelectAdapter: when both names equal nickName, the receiver text wins,
        // and when neither does, the text is cleared.
        helper.setText(R.id.tv_msg_for_name, "");
        if (nickName.equals(fileSelectFileItem.getSendName())) {
            helper.setText(R.id.tv_msg_for_name, TimeUtil.getFormatStringByMillisecond(fileSelectFileItem.getSendTime()) + getContext().getResources().getString(R.string.sendfto) + fileSelectFileItem.getReceiverName());
        }
        if (nickName.equals(fileSelectFileItem.getReceiverName())) {
            helper.setText(R.id.tv_msg_for_name, TimeUtil.getFormatStringByMillisecond(fileSelectFileItem.getSendTime()) + getContext().getResources().getString(R.string.comefrom) + fileSelectFileItem.getSendName());
        }
        helper.setText(R.id.tv_file_time, TimeUtil.getFormatStringByMillisecond2(fileSelectFileItem.getSendTime())).
                setText(R.id.tv_file_name, fileSelectFileItem.getFileName()).
                setText(R.id.tv_msg_for_time, fileSelectFileItem.getFileSize());
    }

    /**
     * Uses the same first-match extension-to-icon mapping as FileSelectAdapter: case-sensitive,
     * with an unknown icon when nothing matches.
     */
    private void showFileInfo(String fileName, ImageView imageView) {
        String fileType = OpenFileUtil.getFileType(fileName);
        if ("ppt".equals(fileType) || "pptx".equals(fileType)) { //type_power_point
            imageView.setImageResource(R.mipmap.icon_file_ppt);
            return;
        }
        if ("doc".equals(fileType) || "docx".equals(fileType)) { //type_word
            imageView.setImageResource(R.mipmap.icon_file_doc);
            return;
        }
        if ("xls".equals(fileType) || "xlsx".equals(fileType)) { //type_excel
            imageView.setImageResource(R.mipmap.icon_file_xls);
            return;
        }
        if ("pdf".equals(fileType)) { //type_pdf
            imageView.setImageResource(R.mipmap.icon_file_pdf);
            return;

        }
        if ("zip".equals(fileType)) {
            imageView.setImageResource(R.mipmap.icon_file_zip);
            return;
        }
        if ("mp3".equals(fileType) || "MP3".equals(fileType)) {//type_mp3
            imageView.setImageResource(R.drawable.icon_file_mp3);

            return;
        }
        if ("mp4".equals(fileType) || "MP4".equals(fileType)) {//type_mp4
            imageView.setImageResource(R.drawable.icon_file_mp4);

            return;
        }
        imageView.setImageResource(R.drawable.icon_file_unknown);
    }
}

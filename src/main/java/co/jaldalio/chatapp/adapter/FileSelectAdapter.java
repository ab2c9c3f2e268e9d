/*
 * Binds each FileSelectFileItem to an item_file_select row: a caption with the send time and the
 * other party's name, a date, the file name, a size text, a type icon and a check mark. The check
 * mark follows the item's isSelect flag. The caption depends on whether the user's own nickname
 * matches the sender or the receiver. The nickname is read once, when the adapter is built.
 * showFileInfo turns the extension from OpenFileUtil.getFileType into an icon.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.FileSelectFileItem;
import co.jaldalio.chatapp.utils.OpenFileUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.TimeUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.List;

public class FileSelectAdapter extends BaseQuickAdapter<FileSelectFileItem, BaseViewHolder> {
    /**
     * Read once per adapter instance, so a nickname saved after construction is not seen by the
     * rows of this adapter.
     */
    String nickName = SharedPrefsHelper.getValue("nickName", "");
    public FileSelectAdapter(List<FileSelectFileItem> data) {
        super(R.layout.item_file_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileSelectFileItem item) {
        // Both checks run. If sender and receiver both equal nickName, the "come from" text set
        // second is the one shown. If neither matches, tv_msg_for_name is left empty.
        helper.setText(R.id.tv_msg_for_name, "");
        if (nickName.equals(item.getSendName())) {
            helper.setText(R.id.tv_msg_for_name, TimeUtil.getFormatStringByMillisecond(item.getSendTime()) + getContext().getResources().getString(R.string.sendfto) + item.getReceiverName());
        }
        if (nickName.equals(item.getReceiverName())) {
            helper.setText(R.id.tv_msg_for_name, TimeUtil.getFormatStringByMillisecond(item.getSendTime()) + getContext().getResources().getString(R.string.comefrom) + item.getSendName());
        }
        helper.setText(R.id.tv_file_time,TimeUtil.getFormatStringByMillisecond2(item.getSendTime())).
                setText(R.id.tv_file_name,item.getFileName()).
                setText(R.id.tv_msg_for_time,item.getFileSize());
        ImageView check = helper.getView(R.id.checked_select_file);
        ImageView imageView = helper.getView(R.id.iv_file_type);
        showFileInfo(item.getFileName(),imageView);
        // Both branches set an image on every bind, so a recycled row never keeps the previous
        // item's check state.
        if (item.isSelect()){
            check.setImageResource(R.drawable.icon_ad_selected);
        }else {
            check.setImageResource(R.drawable.icon_ad_nor);
        }
    }
    /**
     * The checks run in order and each match returns, so the first match sets the icon. The
     * comparisons are case-sensitive: only mp3 and mp4 also accept upper case, so a type of "PDF"
     * falls through to the unknown icon. If getFileType returns "docx" for "report.docx", the row
     * gets icon_file_doc.
     */
    private void showFileInfo(String fileName, ImageView imageView) {

        File file = new File(OpenFileUtil.FILE_PATH + fileName);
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
        // Reached for any type not matched above, including a null type, since "x".equals(null) is
        // false.
        imageView.setImageResource(R.drawable.icon_file_unknown);
    }

}

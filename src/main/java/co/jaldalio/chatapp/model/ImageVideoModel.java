/*
 * Holds a time string together with a list of ChatMessageBean entries.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class ImageVideoModel {
    public String time;
    public List<ChatMessageBean> dataList;

}

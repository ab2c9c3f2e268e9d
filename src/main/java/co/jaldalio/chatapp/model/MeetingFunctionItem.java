/*
 * One meeting function entry: a TYPE_ constant, on and off icons and names, a status, a toggle
 * flag and a loading flag.
 */
package co.jaldalio.chatapp.model;

public class MeetingFunctionItem {
    public int type;
    public int status;  //0:关 1:开
    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;
    public int iconOn;//打开时的icon
    public int iconOff; //关闭时的icon；
    public String name_on;
    public boolean toggle; //此功能是否是一个功能选项
    public String name_off;
    public boolean isLoading;//点击loading

    /**
     * No type constant is 0, so an item whose type was never set matches none of them.
     */
    public static final int TYPE_MIC = 1;
    public static final int TYPE_CAMERA = 2;
    public static final int TYPE_SHARE = 3;
    public static final int TYPE_FLOAT = 4;
    public static final int TYPE_MEMBER = 5;
    public static final int TYPE_CHAT = 6;
    public static final int TYPE_INVITE = 7;
    public static final int TYPE_SETTING = 8;

    /**
     * Both icons come before both names; iconOn and iconOff are both int, so swapping them still
     * compiles.
     */
    public MeetingFunctionItem(int type, int iconOn, int iconOff, String name_on, String name_off, int status, boolean toggle) {
        this.type = type;
        this.iconOn = iconOn;
        this.iconOff = iconOff;
        this.name_on = name_on;
        this.name_off = name_off;
        this.status = status;
        this.toggle = toggle;
    }

    /**
     * Sets only type, iconOn, name_on and toggle; iconOff stays 0, name_off stays null and status
     * stays 0, which is STATUS_OFF.
     */
    public MeetingFunctionItem(int type, int iconOn, String name_on, boolean toggle) {
        this.type = type;
        this.iconOn = iconOn;
        this.name_on = name_on;
        this.toggle = toggle;
    }
}

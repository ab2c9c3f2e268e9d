/*
 * Describes one entry for a bottom dialog. It holds a name, optional int attributes and a checked
 * flag.
 */
package co.jaldalio.chatapp.model;

public class BottomDialogBean {

    public String name;
    public int color;
    public int imagerouse;
    public int token_type;
    /**
     * Unlike the public fields, this flag is reached only through isCheck and setCheck, and starts
     * false.
     */
    private boolean isCheck;

    /**
     * Leaves color, imagerouse and token_type at 0, so callers that need them must assign the
     * public fields afterwards.
     */
    public BottomDialogBean(String name) {
        this.name = name;
    }

    public BottomDialogBean(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}

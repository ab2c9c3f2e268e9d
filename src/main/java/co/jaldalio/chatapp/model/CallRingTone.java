/*
 * Pairs a display name with a file name for a ring tone. Both are fixed at construction, and only
 * the checked flag can change later.
 */
package co.jaldalio.chatapp.model;

public class CallRingTone {

    private String name;
    private String filename;
    /**
     * The only mutable field, starting false, so a freshly built tone is never checked.
     */
    private boolean isCheck;

    public CallRingTone(String name, String filename) {
        this.name = name;
        this.filename = filename;
    }

    public String getName() {
        return name;
    }

    public String getFilename() {
        return filename;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}

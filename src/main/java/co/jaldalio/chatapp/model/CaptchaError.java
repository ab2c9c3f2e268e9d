/*
 * Wraps one message string that has a getter but no setter.
 */
package co.jaldalio.chatapp.model;

public class CaptchaError {

    /**
     * Nothing in this class assigns this field, so it is null unless set from outside these
     * methods.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }
}

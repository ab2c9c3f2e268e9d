/*
 * Pairs one callee string with an integer call type, both set by the constructor.
 */
package co.jaldalio.chatapp.model;

public class CreateSingleChannel {
    public String callee;
    public int callType;
    public CreateSingleChannel(String callee, int callType) {
        this.callee = callee;
        this.callType = callType;
    }
}

/*
 * Holds one selected item index, set by its single constructor.
 */
package co.jaldalio.chatapp.model;

public class BottomChoiceBean {
    public int itemIndex;

    public BottomChoiceBean(int itemIndex) {
        this.itemIndex = itemIndex;
    }
}

/*
 * Holds one height value, set by its single constructor.
 */
package co.jaldalio.chatapp.model;

public class Bottom {
    public int height;

    public Bottom(int height) {
        this.height = height;
    }
}

/*
 * Bean with one string field x2 and its getter and setter.
 */
package co.jaldalio.chatapp.model;

public class FirstItem {
    private String x2;

    public String getX2() {
        return x2;
    }

    public void setX2(String x2) {
        this.x2 = x2;
    }
}

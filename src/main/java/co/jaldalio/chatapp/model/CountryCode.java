/*
 * Pairs an area with a number string, both fixed at construction. A head name can be attached
 * later.
 */
package co.jaldalio.chatapp.model;

public class CountryCode {

    private String area;
    private String num;
    /**
     * Stays null after construction and is set only through setHeadName.
     */
    private String headName;

    public CountryCode(String area, String num) {
        this.area = area;
        this.num = num;
    }

    public String getArea() {
        return area;
    }

    public String getNum() {
        return num;
    }

    public String getHeadName() {
        return headName;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }
}

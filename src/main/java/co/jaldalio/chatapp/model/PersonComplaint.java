/*
 * Has four setters and no getters, so its fields are read back only by reflection or
 * serialization, such as a JSON mapper building a request.
 */
package co.jaldalio.chatapp.model;

public class PersonComplaint {

    private String complaint_id;
    private String customer_id;
    private String token;
    private int type;

    public void setComplaint_id(String complaint_id) {
        this.complaint_id = complaint_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }
}

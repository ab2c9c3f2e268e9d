/*
 * Extends BaseModel with one private MomentList payload behind a getter and setter, and is
 * Serializable.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class MomentBean extends BaseModel implements Serializable {
    private MomentList data;

    public MomentList getData() {
        return data;
    }

    public void setData(MomentList data) {
        this.data = data;
    }
}

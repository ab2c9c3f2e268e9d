/*
 * Response model whose data is a list of DappAccountInfo entries, plus inherited code and message.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class BindAccount extends BaseModel implements Serializable {

    public List<DappAccountInfo> data;

}

/*
 * Response model for a page of merchant payment records, holding the list and a count; the count
 * is a separate field and not checked against the list size.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class MerchantPayRecordResponse extends BaseModel {
    public Data data;

    public static class Data implements Serializable {
        public List<MerchantPayRecord> list;
        public int count;
    }
}

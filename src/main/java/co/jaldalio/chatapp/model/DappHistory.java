/*
 * BaseModel response whose data wraps a list of SignHistory entries; the getter and setter pass
 * the list reference through without copying it.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class DappHistory extends BaseModel {
    public DataBean data;

    public static class DataBean {

        private List<SignHistory> list;

        public List<SignHistory> getList() {
            return list;
        }

        public void setList(List<SignHistory> list) {
            this.list = list;
        }
    }

}

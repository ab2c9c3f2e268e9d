/*
 * Response model whose data holds a list of SignToday entries; the list is private and reached
 * only through getList and setList.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class SignRecord extends BaseModel {
    public DataBean data;

    public static class DataBean {
        private List<SignToday> list;

        public List<SignToday> getList() {
            return list;
        }

        public void setList(List<SignToday> list) {
            this.list = list;
        }
    }
}

/*
 * One page of call history: an int count and a list of CallRecord entries.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class CallHistoryPage {
    public int count;
    public List<CallRecord> list;
}

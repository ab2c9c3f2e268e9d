/*
 * Data holder for one call history entry: ids, status, types, timestamps, end reason, duration.
 */
package co.jaldalio.chatapp.model;

/**
 * 通话记录
 */
public class CallRecord {

    public long started_at;
    public String eventId;
    public String call_id;
    public String status;
    public String caller_id;
    public String callee_id;
    public String group_id;
    public int call_type;
    public int session_type;
    /**
     * answered_at and ended_at are boxed, so they can stay null, unlike started_at, which defaults
     * to 0.
     */
    public Long answered_at;
    public Long ended_at;
    public String end_reason;
    public int duration_seconds;
}

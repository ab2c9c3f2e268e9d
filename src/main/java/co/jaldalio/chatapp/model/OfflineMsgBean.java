/*
 * A page of offline messages: msg holds ReciveMsgBean entries, and lastEvaluatedKey carries an
 * s_msgId, r_uid and s_time record. The nested MsgBean mirrors the raw message fields but is not
 * the element type of msg.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class OfflineMsgBean {

    public LastEvaluatedKeyBean lastEvaluatedKey;
    public List<ReciveMsgBean> msg;

    /**
     * Suppresses Android lint's NewApi check for this class.
     */
    @SuppressWarnings("NewApi")
    public static class LastEvaluatedKeyBean {
        /**
         * s_msgId : b616ef48-f52f-45a3-950b-cd93184820db
         * r_uid : 6521
         * s_time : 1563429364192
         */

        public String s_msgId;
        public String r_uid;
        public long s_time;
    }

    @SuppressWarnings("NewApi")
    public static class MsgBean {
        /**
         * s_msgId : 291a45f1-3693-4079-9af8-cbcb894cb9d4
         * c_msgId :
         * s_uid : 6620
         * c_type : 102
         * m_type : 200
         * s_time : 1563436353282
         * v : 1
         * body : {"msg":"g","data":{"isGroup":false}}
         * con_id : 6620_6521
         * p : e
         * r_uid : 6521
         */

        public String s_msgId;
        public String c_msgId;
        public String s_uid;
        public int c_type;
        public int m_type;
        public long s_time;
        public int v;
        /**
         * As the sample above shows, body is JSON text inside a string and needs a second parse to
         * reach msg and data.
         */
        public String body;
        public String con_id;
        public String p;
        public String r_uid;
    }
}

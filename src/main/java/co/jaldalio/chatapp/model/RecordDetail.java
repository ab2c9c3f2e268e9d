/*
 * Serializable record entry with amount kept as a string, c_time as a long, token and user
 * details, tx_hash, and int status and action codes beside their name strings.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class RecordDetail implements Serializable {
    public String amount;
    public long c_time;
    public String token_symbol;
    public String userId;
    public String net_type;
    public String trans_username;
    public String trans_userId;
    public String trans_icon;
    public String tx_hash;
    public String trans_address;
    public String type_name;
    public String status_name;
    public int status;
    public int action;
}

package co.jaldalio.chatapp.model;

import java.io.Serializable;

/**
 * Serializable entry for one network a token can use. deposit, sendOutSystem and token_type are
 * boxed and can be null when unset, while decimal defaults to 0.
 */
public class TokenChain implements Serializable {

    public String name;
    public String chain;
    public String address;
    public String network;
    public String network_icon;
    public String symbol;
    public String tag;
    public  Boolean deposit;
    public Boolean sendOutSystem;
    public String fee;
    public Integer token_type;
    public int decimal;


}

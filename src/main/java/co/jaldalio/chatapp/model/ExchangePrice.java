/*
 * Serializable bean for one exchange quote: token price, exchange fee and to_amount, all kept as
 * strings. The class declares no serialVersionUID, so the default one is used. Adding or renaming
 * a field changes that default, and data serialized from the earlier shape will then fail to
 * deserialize.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class ExchangePrice implements Serializable {
    private String token_price;

    private String exchange_fee;

    private String to_amount;


    public String getToken_price() {
        return token_price;
    }

    public void setToken_price(String token_price) {
        this.token_price = token_price;
    }

    public String getExchange_fee() {
        return exchange_fee;
    }

    public void setExchange_fee(String exchange_fee) {
        this.exchange_fee = exchange_fee;
    }

    public String getTo_amount() {
        return to_amount;
    }

    public void setTo_amount(String to_amount) {
        this.to_amount = to_amount;
    }
}

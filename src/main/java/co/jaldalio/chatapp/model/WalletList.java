/*
 * Holds a wallet overview response. The BaseModel subclass wraps one DataBean, which carries the
 * total USD value and the exchange fee as strings, a currency price, two TokenInfo lists (held and
 * recommended tokens), and a bridge fee rate.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class WalletList extends BaseModel{
    /**
     * Public so callers read it directly, because the accessors below are private and reachable
     * only inside this class.
     */
    public DataBean data;

    private DataBean getData() {
        return data;
    }

    private void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept as a String, so the value reaches callers unparsed; it stays null if never set.
         */
        private String total_usd_value;
        private String exchange_fee;
        private CurrencyPrice crypto_currency_price;
        private List<TokenInfo> token_data;
        private List<TokenInfo> recommend_data;
        /**
         * Only a getter exists, so the rate stays 0.0 unless assigned directly, and a zero rate
         * looks the same as an unset one.
         */
        private double bridge_fee_rate;

        public String getTotal_usd_value() {
            return total_usd_value;
        }

        public void setTotal_usd_value(String total_usd_value) {
            this.total_usd_value = total_usd_value;
        }

        public String getExchange_fee() {
            return exchange_fee;
        }

        public void setExchange_fee(String exchange_fee) {
            this.exchange_fee = exchange_fee;
        }

        public CurrencyPrice getCrypto_currency_price() {
            return crypto_currency_price;
        }

        public void setCrypto_currency_price(CurrencyPrice crypto_currency_price) {
            this.crypto_currency_price = crypto_currency_price;
        }

        public List<TokenInfo> getToken_data() {
            return token_data;
        }

        public void setToken_data(List<TokenInfo> token_data) {
            this.token_data = token_data;
        }

        public List<TokenInfo> getRecommend_data() {
            return recommend_data;
        }

        public void setRecommend_data(List<TokenInfo> recommend_data) {
            this.recommend_data = recommend_data;
        }

        public double getBridge_fee_rate() {
            return bridge_fee_rate;
        }
    }
}

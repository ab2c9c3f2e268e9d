/*
 * Holds the BTCUSDT, ETHUSDT and BNBUSDT prices as unparsed strings, with one getter and setter
 * per field. Nothing here converts or validates them, so a missing price reads back as null.
 */
package co.jaldalio.chatapp.model;

public class CurrencyPrice {
    private String BTCUSDT;

    private String ETHUSDT;

    private String BNBUSDT;

    public String getBTCUSDT() {
        return BTCUSDT;
    }

    public void setBTCUSDT(String price) {
        BTCUSDT = price;
    }

    public String getETHUSDT() {
        return ETHUSDT;
    }

    public void setETHUSDT(String price) {
        ETHUSDT = price;
    }

    public String getBNBUSDT() {
        return BNBUSDT;
    }

    public void setBNBUSDT(String price) {
        BNBUSDT = price;
    }
}

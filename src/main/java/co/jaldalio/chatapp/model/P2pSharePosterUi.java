/*
 * Data for a share poster in one of two modes. The trader and guarantor factories fill the same
 * fields, except that only guarantor sets depositText, so a trader poster leaves it null; neither
 * factory sets userId.
 */
package co.jaldalio.chatapp.model;

/** 分享海报数据 */
public class P2pSharePosterUi {
    public static final int MODE_TRADER = 0;
    public static final int MODE_GUARANTOR = 1;

    /**
     * Because of this initializer, an instance created with new and never given a mode reports
     * MODE_TRADER.
     */
    public int mode = MODE_TRADER;
    public String name;
    public String avatarUrl;
    public String userId;
    public String depositText;
    public String volumeText;
    public String tradeCountText;
    public String durationText;

    public static P2pSharePosterUi trader(String name, String avatarUrl, String volumeText, String tradeCountText, String durationText) {
        P2pSharePosterUi d = new P2pSharePosterUi();
        d.mode = MODE_TRADER;
        d.name = name;
        d.avatarUrl = avatarUrl;
        d.volumeText = volumeText;
        d.tradeCountText = tradeCountText;
        d.durationText = durationText;
        return d;
    }

    public static P2pSharePosterUi guarantor(String name, String avatarUrl, String depositText, String volumeText, String tradeCountText, String durationText) {
        P2pSharePosterUi d = new P2pSharePosterUi();
        d.mode = MODE_GUARANTOR;
        d.name = name;
        d.avatarUrl = avatarUrl;
        d.depositText = depositText;
        d.volumeText = volumeText;
        d.tradeCountText = tradeCountText;
        d.durationText = durationText;
        return d;
    }
}

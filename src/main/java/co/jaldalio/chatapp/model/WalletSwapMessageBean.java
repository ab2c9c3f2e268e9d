package co.jaldalio.chatapp.model;

import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class WalletSwapMessageBean extends MessageBaseBean{
    public String tx_id;
    public String touid;
    public String formuid;
    public String from_userid;
    public String to_userid;
    public String from_token_symbol;
    public String to_token_symbol;
    public int from_token_type; // 0:发起token,1:对手token
    public int to_token_type;
    public String from_amount;
    public String to_amount;
    public String from_icon;
    public String to_icon;
    public String from_symbol;
    public String to_symbol;
    public int status; //FAILED = 0;CONFIRM = 1;ACCEPT = 2;AGREE = 10;REFUSE = 11;TIMEOUT = 12;SUCCESS = 13;THREE_TIMEOUT = 14;
    public String expired_time;
    public String server_time;
    /**
     * Server-local offsets by server_time. The chat builds a new bean from the body on every bind,
     * so the offset taken when a swap is first shown is kept here.
     */
    private static final Map<String, BigInteger> clockOffsets = new HashMap<>();

    /**
     * Returns a localized mm:ss countdown to expired_time, taken as epoch milliseconds. It returns
     * empty when there is no expiry, the expiry has passed, or parsing fails.
     */
    public String getFormattedCountdown() {
        if (!TextUtils.isEmpty(expired_time)){
            try {
                long delta;
                if (!TextUtils.isEmpty(server_time)){
                    BigInteger expiredInstant = new BigInteger(expired_time);
                    BigInteger serverInstant = new BigInteger(server_time);
                    BigInteger localInstant = BigInteger.valueOf(System.currentTimeMillis());
                    // The server-local offset, taken the first time this swap is shown, is added
                    // to local time so the countdown follows the server's clock.
                    BigInteger clockOffset = clockOffsets.get(server_time);
                    if (clockOffset == null) {
                        clockOffset = serverInstant.subtract(localInstant);
                        clockOffsets.put(server_time, clockOffset);
                    }
                    BigInteger correctedInstant = localInstant.add(clockOffset);
                    // Clamping at zero makes a past expiry yield 0, which returns an empty string
                    // below.
                    delta = expiredInstant.subtract(correctedInstant)
                            .max(BigInteger.ZERO)
                            .longValue();
                }else {
                    delta = new BigInteger(expired_time)
                            .subtract(BigInteger.valueOf(System.currentTimeMillis()))
                            .max(BigInteger.ZERO)
                            .longValue();
                }
                if (delta <= 0){
                    return "";
                }
                // Example: 125,900 ms gives 125 s, shown as "02:05". Minutes are not capped, so
                // 3,700,000 ms shows "61:40".
                long totalSeconds = delta / 1000;
                long minutes = totalSeconds / 60;
                long seconds = totalSeconds % 60;
                // Any exception here or above, such as a non-numeric time, yields an empty string.
                return MyApplication.getInstance().getTopActivity().getResources().getString(R.string.swap_expried_time, String.format("%02d:%02d", minutes, seconds));
            } catch (Exception ignored) {
            }
        }
        return "";
    }
}

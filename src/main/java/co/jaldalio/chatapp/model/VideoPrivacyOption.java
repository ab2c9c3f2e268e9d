/*
 * Video visibility choices, each pairing a privacy code from 0 to 2 with a string resource for its
 * label; fromPrivacy turns a stored code back into an option.
 */
package co.jaldalio.chatapp.model;

import android.content.Context;

import co.jaldalio.chatapp.R;

public enum VideoPrivacyOption {
    EVERYONE(0, R.string.everyone),
    FOLLOWER(1, R.string.follower_video),
    ONLY_ME(2, R.string.only_me);

    private final int privacy;
    private final int label;

    VideoPrivacyOption(int privacy, int label) {
        this.privacy = privacy;
        this.label = label;
    }

    public int getPrivacy() {
        return privacy;
    }

    /**
     * Looks the label up through the given Context on every call, so the text follows that
     * Context's current resources and locale.
     */
    public String getLabel(Context context) {
        return context.getResources().getString(label);
    }

    public static VideoPrivacyOption fromPrivacy(int privacy) {
        for (VideoPrivacyOption option : VideoPrivacyOption.values()) {
            if (option.getPrivacy() == privacy) {
                return option;
            }
        }

        // An unknown code such as 5 falls back to EVERYONE rather than null, unlike
        // VideoActionType.fromValue.
        return EVERYONE;
    }
}

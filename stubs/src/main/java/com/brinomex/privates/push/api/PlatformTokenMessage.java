// Stand-in for the unserved push SDK (com.brinomex.privates): a vendor push token.
package com.brinomex.privates.push.api;

public class PlatformTokenMessage {

    public final String platform;
    public final String token;

    public PlatformTokenMessage(String platform, String token) {
        this.platform = platform;
        this.token = token;
    }

    @Override
    public String toString() {
        return "PlatformTokenMessage{platform='" + platform + "', token='" + token + "'}";
    }
}

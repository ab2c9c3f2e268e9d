/*
 * Voice clip reference: a URL and a duration stored as a long.
 */
package co.jaldalio.chatapp.model;

public class VoiceMessageBean {
    public String url;
    public long duration;
}

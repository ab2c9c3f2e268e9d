/*
 * Response model holding a set of server address strings. Every field except meetingInvite starts
 * null; meetingInvite starts as APIService.meetingInviteUrl and keeps it unless overwritten.
 */
package co.jaldalio.chatapp.model;

import co.jaldalio.chatapp.net.APIService;

public class ServerDomainModel extends BaseModel{

    public String baseUrl;
    public String channelUrl;
    public String dapp;
    public String webUrl;
    public String memberBaseUrl;
    public String memberWebUrl;
    public String message;
    public String moment;
    public String otc;
    public String otcWebUrl;
    public String passport;
    public String invite;
    public String wallet;
    public String webApp;
    public String meetingInvite = APIService.meetingInviteUrl;
    public String process;
}

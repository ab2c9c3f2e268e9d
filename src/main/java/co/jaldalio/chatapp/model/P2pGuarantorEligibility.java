/*
 * Eligibility reply for guarantor registration and deposits: flags, reason strings, own and bound
 * group, a boxed status that may be null, and the deposit balance.
 */
package co.jaldalio.chatapp.model;

public class P2pGuarantorEligibility {

    public static final String BLOCK_BOUND_TO_OTHER_GROUP = "BOUND_TO_OTHER_GROUP";

    public boolean can_register;
    public String registration_block_reason;
    public boolean registered;
    public String group_id;
    public String group_name;
    public boolean is_group_owner;
    public String bound_group_id;
    public String bound_group_name;
    public Integer status;
    public P2pDepositBalance deposit_balance;
    public boolean deposit_enabled;
    public String deposit_block_reason;
}

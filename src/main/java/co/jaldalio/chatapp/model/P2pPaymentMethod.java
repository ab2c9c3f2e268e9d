/*
 * Holds one payment-receiving entry as public fields: a numeric type and status, plus QR-code and
 * bank-account details.
 */
package co.jaldalio.chatapp.model;

/** 收款方式 */
public class P2pPaymentMethod {
    public Integer id;
    public int method_type;
    public String account_name;
    public String qr_code_url;
    public String bank_name;
    public String account_no;
    public String bank_branch;
    public int status;
}

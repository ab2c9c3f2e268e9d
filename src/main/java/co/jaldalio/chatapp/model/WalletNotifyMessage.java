/*
 * Holds a wallet notification's text as one public String field per key, such as en, zu or ch, in
 * three blank-line groups. Nothing here picks among them, and an omitted field stays null, so
 * readers need a fallback.
 */
package co.jaldalio.chatapp.model;

public class WalletNotifyMessage {
    public String en;
    public String zu;
    public String xh;
    public String af;
    public String bxk;
    public String nr;
    public String st;
    public String ts;
    public String ve;
    public String nso;
    public String ss;
    public String tn;

    public String ki;
    public String luo;
    public String ha;
    public String sw;
    public String kln;
    public String yo;
    public String ig;
    public String ida;
    public String rag;
    public String kam;

    public String tr;
    public String th;
    public String kor;
    public String jp;
    public String tc;
    public String ch;
    public String ru;
    public String pt;
    public String es;
    public String vi;
}

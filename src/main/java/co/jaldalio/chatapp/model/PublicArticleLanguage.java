/*
 * Holds one public string per language key, with each field named exactly as its key. Nothing here
 * assigns them, so any key that is never set stays null, and a new key needs a new field with the
 * same name.
 */
package co.jaldalio.chatapp.model;

public class PublicArticleLanguage {
    public String af;
    public String bxk;
    public String ch;
    public String en;
    public String es;
    public String ha;
    public String ida;
    public String ig;
    public String jp;
    public String kam;
    public String ki;
    public String kln;
    public String kor;
    public String luo;
    public String nr;
    public String nso;
    public String pt;
    public String rag;
    public String ru;
    public String ss;
    public String st;
    public String sw;
    public String tc;
    public String th;
    public String tn;
    public String tr;
    public String ts;
    public String ve;
    public String vi;
    public String xh;
    public String yo;
    public String zu;
}

/*
 * Response model whose data holds a source language and a text string.
 */
package co.jaldalio.chatapp.model;

public class TranslateBean extends BaseModel{
    public DataBean data;

    public static class DataBean{
        public String sourceLanguage;
        public String text;
    }


}

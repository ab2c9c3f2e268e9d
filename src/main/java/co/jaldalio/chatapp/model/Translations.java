/*
 * Pair of a detected source language and a translated text, both strings.
 */
package co.jaldalio.chatapp.model;

public class Translations {
    public String detectedSourceLanguage;
    public String translatedText;
}

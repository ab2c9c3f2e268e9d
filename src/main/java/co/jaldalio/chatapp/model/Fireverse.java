/*
 * Holds an action string, a url and a button text, all public and unvalidated.
 */
package co.jaldalio.chatapp.model;

public class Fireverse {
    public String action;
    public String url;
    public String buttonText;
}

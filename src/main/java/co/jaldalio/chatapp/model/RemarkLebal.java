/*
 * Adds nothing to BaseModel, giving a distinct type with only inherited members.
 */
package co.jaldalio.chatapp.model;

public class RemarkLebal extends BaseModel {
}

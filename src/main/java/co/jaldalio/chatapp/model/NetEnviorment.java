/*
 * Adds nothing to BaseModel, giving a distinct type with only the inherited members.
 */
package co.jaldalio.chatapp.model;

public class NetEnviorment extends BaseModel {
}

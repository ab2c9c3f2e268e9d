/*
 * Declares a class with no fields or methods, so instances carry only their type.
 */
package co.jaldalio.chatapp.model;

public class HeadBean {
}

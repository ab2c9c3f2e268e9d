/*
 * An empty final class with no members; nothing in it runs.
 */
package co.jaldalio.chatapp.activity;

public final class GiftSendActivity$$ExternalSyntheticBackportWithForwarding0 {}

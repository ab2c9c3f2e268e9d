/*
 * Generic two-argument callback that delivers a pair of values of types T and V.
 */
package co.jaldalio.chatapp.contact.view;

public interface SingleCallback <T,V>{
    void onSingleCallback(T t,V v);
}

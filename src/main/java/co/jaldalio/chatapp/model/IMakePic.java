/*
 * One-method interface; implementers supply takePic, which takes no arguments and returns nothing.
 */
package co.jaldalio.chatapp.model;

public interface IMakePic {
    void takePic();
}

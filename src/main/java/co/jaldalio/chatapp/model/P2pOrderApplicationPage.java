/*
 * One page of order applications. count is separate from list, which may be null.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class P2pOrderApplicationPage {
    public int count;
    public List<P2pOrderApplication> list;
}

// Stand-in for the unserved library EasySwipeMenuLayout (com.guanaj.easyswipemenulibrary): the menu states.
package com.guanaj.easyswipemenulibrary;

public enum State {
    LEFTOPEN,
    RIGHTOPEN,
    CLOSE
}

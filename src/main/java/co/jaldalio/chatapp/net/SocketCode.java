/*
 * Declares shared string constants for server error codes covering kick-out, token checks, user
 * status and invalid connections, reachable by any class through this interface.
 */
package co.jaldalio.chatapp.net;

import java.io.Serializable;

public interface SocketCode extends Serializable {

    String WINK_KICK_OUT_ERROR = "UMI_KICK_OUT_ERROR";
    String WINK_CHECK_TOKEN_ERROR = "UMI_CHECK_TOKEN_ERROR";
    String WINK_CHECK_USER_STATUS_ERROR = "UMI_CHECK_USER_STATUS_ERROR";
    String WINK_INVALID_CONN_ERROR = "UMI_INVALID_CONN_ERROR";
    String WINK_INVALID_USER_STATUS_ERROR = "UMI_INVALID_USER_STATUS_ERROR";
    String WINK_INVALID_TOKEN_ERROR = "UMI_INVALID_TOKEN_ERROR";


}

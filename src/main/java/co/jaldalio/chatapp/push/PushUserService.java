/*
 * Declares an empty subclass of the SDK's MTCommonService that adds no behavior of its own.
 */
package co.jaldalio.chatapp.push;

import com.brinomex.privates.common.component.MTCommonService;

public class PushUserService extends MTCommonService {
}

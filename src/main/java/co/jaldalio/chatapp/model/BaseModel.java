/*
 * Base for response models: a status code and message, where isCode reports success only for code
 * 200.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

    public int code;

    public String msg;

    public static final int CODE_OK = 200;


    public boolean isCode() {
        //http请求返回接口数据是否处于ok状态
        return code == CODE_OK;
    }

}

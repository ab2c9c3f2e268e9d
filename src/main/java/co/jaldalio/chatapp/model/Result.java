/*
 * data is public and has no setter, so callers assign it directly and read it back through
 * getData.
 */
package co.jaldalio.chatapp.model;

/**
 * 通用接口返回包装：code / msg 同 BaseModel，data 为具体内容。
 */
public class Result<T> extends BaseModel {

    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

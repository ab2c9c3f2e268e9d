/*
 * Response model that wraps a single ShortVideoModel in its data field.
 */
package co.jaldalio.chatapp.model;

public class ShortVideoModelItem extends BaseModel{
    public  ShortVideoModel data;
}

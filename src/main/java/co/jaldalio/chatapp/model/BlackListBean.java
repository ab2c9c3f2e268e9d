package co.jaldalio.chatapp.model;

/**
 * Declares no members of its own, so all state and behaviour come from BaseModel.
 */
public class BlackListBean extends BaseModel {
}

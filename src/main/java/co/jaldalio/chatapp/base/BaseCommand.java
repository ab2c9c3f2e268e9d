/*
 * Pairs a command string with its typed data payload.
 */
package co.jaldalio.chatapp.base;

public class  BaseCommand<T> {
	public T data;	//指令数据
	public String cmd;		//指令
	
}

/*
 * Event carrying a single message string, which LoginFragment posts on the default EventBus after
 * a successful login.
 */
package com.zalsavex.yiqi.eventbus;

public class LoginEvent
{
	private String mMsg;
	
	public LoginEvent(String msg)
	{
		mMsg = msg;
	}
	
	public String getMsg()
	{
		return mMsg;
	}
}

package com.facebook;

/**
 * Stand-in for the Facebook SDK's error for a login or dialog that the person canceled.
 */
public class FacebookOperationCanceledException extends FacebookException
{
	public FacebookOperationCanceledException(String message)
	{
		super(message);
	}
}

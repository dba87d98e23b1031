package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's old unchecked error, which callers may catch.
 */
public class FacebookError extends RuntimeException
{
}

package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's answer to a Request: a JSON object, or an error.
 */
public class Response
{
	final JSONObject json;
	final FacebookException exception;

	Response(JSONObject json, FacebookException exception)
	{
		this.json = json;
		this.exception = exception;
	}

	/**
	 * Null when the request succeeded.
	 */
	public Response getError()
	{
		return exception == null ? null : this;
	}

	public FacebookException getException()
	{
		return exception;
	}

	public Response getGraphObject()
	{
		return this;
	}

	public JSONObject getInnerJSONObject()
	{
		return json;
	}

	@Override
	public String toString()
	{
		return exception == null ? String.valueOf(json) : exception.toString();
	}
}

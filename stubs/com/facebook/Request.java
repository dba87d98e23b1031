/*
 * Holds a Graph request until RequestAsyncTask hands it to GraphServer, whose answer reaches the
 * callback on the main thread.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

/**
 * Stand-in for the Facebook SDK's Graph request, answered by GraphServer.
 */
public class Request
{
	public interface Callback
	{
		void onCompleted(Response response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	final Session session;
	final String graphPath;
	final Bundle parameters;
	final HttpMethod httpMethod;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/**
	 * Fetches the signed-in person's profile; the user is null when the request fails.
	 */
	public static Request newMeRequest(Session session, final GraphUserCallback callback)
	{
		return new Request(session, "me", null, HttpMethod.GET, new Callback()
		{
			@Override
			public void onCompleted(Response response)
			{
				GraphUser user = null;
				if(response.getError() == null)
					user = new GraphUser(response.json.optString("id"), response.json.optString("name"));
				callback.onCompleted(user, response);
			}
		});
	}

	public static void executeBatchAsync(Request request)
	{
		new RequestAsyncTask(request).execute();
	}
}

/*
 * show() sends the builder's session and params as one asynchronous Graph POST, and its callback
 * calls the listener once.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK's feed dialog: show() posts the story to the Graph server
 * stand-in as the person would, and completes with its post_id, or with the server's error.
 */
public class WebDialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder
	{
		final Session session;
		final Bundle params;
		OnCompleteListener listener;

		/**
		 * Context is ignored here, while the SDK shows its dialog in it.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle params)
		{
			this.session = session;
			this.params = params;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener)
		{
			this.listener = listener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(this);
		}
	}

	final FeedDialogBuilder builder;

	WebDialog(FeedDialogBuilder builder)
	{
		this.builder = builder;
	}

	public void show()
	{
		Request.executeBatchAsync(new Request(builder.session, "me/feed", builder.params, HttpMethod.POST, new Request.Callback()
		{
			@Override
			public void onCompleted(Response response)
			{
				if(response.getError() != null)
				{
					builder.listener.onComplete(null, response.getError().getException());
					return;
				}
				Bundle values = new Bundle();
				values.putString("post_id", response.getGraphObject().getInnerJSONObject().optString("id"));
				builder.listener.onComplete(values, null);
			}
		}));
	}
}

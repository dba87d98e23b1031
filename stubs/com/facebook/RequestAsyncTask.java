package com.facebook;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook SDK's request runner: the Graph server stand-in answers later, on the
 * main thread, where the request's callback runs.
 */
public class RequestAsyncTask
{
	final Request request;

	public RequestAsyncTask(Request request)
	{
		this.request = request;
	}

	public void execute()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Response response = GraphServer.answer(request);
				if(request.callback != null)
					request.callback.onCompleted(response);
			}
		});
	}
}

package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's session, which signs in against Facebook and can't be had here.
 * Its login screen is an Intent for a result that nothing here resolves: whoever answers it puts
 * the person's "id" and "name" in the result's data. The token is cached in a SharedPreferences
 * file, so the next start can open the session silently.
 */
public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest
	{
		final Activity activity;
		StatusCallback callback;

		public OpenRequest(Activity activity)
		{
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback)
		{
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest
	{
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions)
		{
			this.permissions = permissions;
		}
	}

	public static class Builder
	{
		final Context context;
		String applicationId;

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder setApplicationId(String applicationId)
		{
			this.applicationId = applicationId;
			return this;
		}

		/**
		 * CREATED_TOKEN_LOADED when a token is cached on the device, CREATED otherwise.
		 */
		public Session build()
		{
			Session session = new Session(context, applicationId);
			session.load(cache(context).getString(KEY, null));
			return session;
		}
	}

	static final int LOGIN_REQUEST_CODE = 20000;
	static final String KEY = "com.facebook.Session";
	private static Session activeSession;

	final Context context;
	String applicationId;
	SessionState state = SessionState.CREATED;
	String token;
	String userId;
	final List<String> permissions = new ArrayList<>();
	final Set<StatusCallback> callbacks = new LinkedHashSet<>();

	Session(Context context, String applicationId)
	{
		this.context = context.getApplicationContext();
		this.applicationId = applicationId;
	}

	static SharedPreferences cache(Context context)
	{
		return context.getSharedPreferences("facebook_session", Context.MODE_PRIVATE);
	}

	String dump()
	{
		return applicationId + "\n" + token + "\n" + userId + "\n" + TextUtils.join(",", permissions);
	}

	void load(String saved)
	{
		if(saved == null)
			return;
		String[] f = saved.split("\n", -1);
		applicationId = f[0];
		token = f[1];
		userId = f[2];
		if(!f[3].isEmpty())
			permissions.addAll(Arrays.asList(f[3].split(",")));
		state = SessionState.CREATED_TOKEN_LOADED;
	}

	public static Session getActiveSession()
	{
		return activeSession;
	}

	public static void setActiveSession(Session session)
	{
		activeSession = session;
	}

	/**
	 * Null when the bundle holds no session with a token.
	 */
	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle)
	{
		String saved = bundle.getString(KEY);
		if(saved == null)
			return null;
		Session session = new Session(context, null);
		session.load(saved);
		session.addCallback(callback);
		return session;
	}

	public static void saveSession(Session session, Bundle bundle)
	{
		if(session != null && session.token != null)
			bundle.putString(KEY, session.dump());
	}

	public SessionState getState()
	{
		return state;
	}

	public boolean isOpened()
	{
		return state.isOpened();
	}

	public boolean isClosed()
	{
		return state.isClosed();
	}

	public String getAccessToken()
	{
		return token;
	}

	public List<String> getPermissions()
	{
		return permissions;
	}

	public void addCallback(StatusCallback callback)
	{
		callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback)
	{
		callbacks.remove(callback);
	}

	/**
	 * Opens at once with a cached token; otherwise starts the login screen, whose result
	 * onActivityResult takes.
	 */
	public void openForRead(OpenRequest request)
	{
		if(request.callback != null)
			callbacks.add(request.callback);
		if(state == SessionState.CREATED_TOKEN_LOADED)
			change(SessionState.OPENED, null);
		else
			request.activity.startActivityForResult(new Intent("com.facebook.LOGIN").putExtra("app_id", applicationId), LOGIN_REQUEST_CODE);
	}

	/**
	 * Takes the login screen's result; false, changing nothing, for any other request code.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		if(requestCode != LOGIN_REQUEST_CODE)
			return false;
		if(resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null)
		{
			userId = data.getStringExtra("id");
			GraphServer.signUp(context, userId, data.getStringExtra("name"));
			token = UUID.randomUUID().toString();
			change(SessionState.OPENED, null);
		}
		else if(resultCode == Activity.RESULT_CANCELED)
			change(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Login canceled"));
		else
			change(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Login failed"));
		return true;
	}

	/**
	 * Grants the permissions at once.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request)
	{
		permissions.addAll(request.permissions);
		change(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	public void closeAndClearTokenInformation()
	{
		token = null;
		permissions.clear();
		cache(context).edit().remove(KEY).commit();
		change(SessionState.CLOSED, null);
	}

	void change(SessionState newState, Exception exception)
	{
		state = newState;
		if(state.isOpened())
			cache(context).edit().putString(KEY, dump()).commit();
		for(StatusCallback callback : new ArrayList<>(callbacks))
			callback.call(this, state, exception);
	}
}

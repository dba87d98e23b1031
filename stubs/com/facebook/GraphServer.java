package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Facebook's Graph server, which can't be had here. It keeps its data (names, scores
 * per app, feed posts) in a SharedPreferences file of the device and answers the paths that the
 * app asks for: me, {user id}/scores (POST), {app id}/scores (GET) and me/feed (POST).
 */
final class GraphServer
{
	static SharedPreferences data(Context context)
	{
		return context.getSharedPreferences("facebook_graph_server", Context.MODE_PRIVATE);
	}

	/**
	 * Called when a person signs in at the login screen.
	 */
	static void signUp(Context context, String id, String name)
	{
		data(context).edit().putString("name/" + id, name).commit();
	}

	static Response answer(Request request)
	{
		Session session = request.session;
		if(session == null || !session.isOpened())
			return new Response(null, new FacebookException("The session is not open"));
		SharedPreferences data = data(session.context);
		String[] path = request.graphPath.split("/");
		boolean post = request.httpMethod == HttpMethod.POST;
		boolean scorePath = path.length == 2 && path[1].equals("scores");
		try
		{
			if(request.graphPath.equals("me"))
				return new Response(user(data, session.userId), null);
			if(scorePath && post)
			{
				int score = Integer.parseInt(request.parameters.getString("score"));
				data.edit().putInt("score/" + session.applicationId + "/" + path[0], score).commit();
				return new Response(new JSONObject().put("success", true), null);
			}
			if(scorePath && path[0].equals(session.applicationId))
				return new Response(new JSONObject().put("data", scores(data, path[0])), null);
			if(request.graphPath.equals("me/feed") && post)
			{
				int n = data.getInt("posts", 0) + 1;
				String postId = session.userId + "_" + n;
				data.edit().putInt("posts", n).putString("post/" + postId, request.parameters.getString("name")).commit();
				return new Response(new JSONObject().put("id", postId), null);
			}
		}
		catch(JSONException e)
		{
			return new Response(null, new FacebookException(e.getMessage()));
		}
		return new Response(null, new FacebookException("Unknown request: " + request.httpMethod + " " + request.graphPath));
	}

	/**
	 * The app's scores, highest first.
	 */
	static JSONArray scores(SharedPreferences data, String appId) throws JSONException
	{
		String prefix = "score/" + appId + "/";
		List<JSONObject> list = new ArrayList<>();
		for(Map.Entry<String, ?> e : data.getAll().entrySet())
			if(e.getKey().startsWith(prefix))
				list.add(new JSONObject().put("user", user(data, e.getKey().substring(prefix.length()))).put("score", e.getValue()));
		Collections.sort(list, (a, b) -> b.optInt("score") - a.optInt("score"));
		return new JSONArray(list);
	}

	static JSONObject user(SharedPreferences data, String id) throws JSONException
	{
		return new JSONObject().put("id", id).put("name", data.getString("name/" + id, ""));
	}
}

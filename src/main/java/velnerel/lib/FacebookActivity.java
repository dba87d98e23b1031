/*
 * Connects the Facebook SDK session to a game engine that polls for results instead of getting
 * callbacks. The engine reads nFacebookState, nScoreListState and jsonData through the FB_
 * getters. Login runs from FB_Login or from onCreate's silent reopen into loginCallback, then
 * _newMeRequest, which asks for publish permission and fetches the user's profile. Score-list,
 * high-score and wall-post requests are only queued by their FB_ entry points and run later in
 * fbHandler. The Google sign-in callbacks also report to the engine's AndroidManager object.
 */
package velnerel.lib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.FacebookError;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.velnerel.SpeedCard.F.R;
import com.velnerel.SpeedCard.F.def;
import com.velnerel.SpeedCard.F.var_;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookActivity extends UnityAdActivity
{
    /**
     * Login progress that callers poll: 0 before any attempt, 1 while a login or profile fetch is
     * running, 100 once it has settled. 100 is also set on failure, so FB_IsLogin tells success
     * apart.
     */
    int nFacebookState = 0;
    /**
     * One shared instance, so onStart and onStop add and remove the same callback object.
     */
    private Session.StatusCallback loginCallback = new SessionStatusCallback(); 

	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	
	public String FACEBOOK_APP_ID;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		FACEBOOK_APP_ID = getString(R.string.app_id);
		
		// A session another activity already made active is reused as it is, and the state counts
		// as settled.
		Session session = Session.getActiveSession();
		if(session == null)
		{
		    if(savedInstanceState!=null)
		    {
		        // Rebuilds the session from the Bundle that onSaveInstanceState wrote.
		        session = Session.restoreSession(this, null, loginCallback, savedInstanceState);
		    }
		    if (session == null)
		    {
		        session = new Session.Builder(this).setApplicationId(FACEBOOK_APP_ID).build();
		    }
		    Session.setActiveSession(session);
		    // A cached token lets the session open without any UI, and loginCallback then runs
		    // _newMeRequest. Without one no login is tried and the state settles at 100.
		    if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED))
		    {
		    	session.openForRead(new Session.OpenRequest(this).setCallback(loginCallback));
		    }
		    else
		    {
		    	nFacebookState = 100;
		    }
		    Log.d("kikoTest", "nFacebookState:" + nFacebookState);
		}
		else
		{
			nFacebookState = 100;
		}
	}

	protected void onStart()
	{
	    super.onStart();
	    Session.getActiveSession().addCallback(loginCallback);
	}

	protected void onStop()
	{
	    super.onStop();
	    Session.getActiveSession().removeCallback(loginCallback);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("kikoTest", "Face book onActivityResult requestCode =" + requestCode + "resultCode =" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Results with these three request codes are kept from the session. All others go to it so
		// it can finish login or permission screens it started.
		if( requestCode != 10001 &&
			requestCode != 199990 &&
			requestCode != 199991 )
		{
			Log.d("kikoTest", "session call!!");
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	protected void onSaveInstanceState(Bundle outState)
	{
	    super.onSaveInstanceState(outState);
	    Session session = Session.getActiveSession();
	    Session.saveSession(session, outState);
	}
    /**
     * Fires on every session state change, not only on open, which is why _newMeRequest checks
     * isOpened first.
     */
    private class SessionStatusCallback implements Session.StatusCallback
    {
        @Override
        public void call(Session session, SessionState state, Exception exception)
        {
        	Log.d("kikoTest", "SessionStatusCallback call _newMeRequest()" + nFacebookState);
    		_newMeRequest(session);
        }
    }
	
    public int FB_GetState()
    {
    	return nFacebookState;
    }
    
    public void FB_SetState(int n)
    {
    	nFacebookState = n;
    }
    
    /**
     * Profile of the logged-in user, set by the me-request callback. It is null until then and
     * after FB_Logout, and also if that request gives no user.
     */
    public GraphUser user = null;
    
    /**
     * Each call on an open session asks for publish permission. That can start another
     * authorization whose state change calls back here. The profile is fetched only once; a later
     * call with user already set settles the state at once. Example: FB_Login gives state 1, the
     * session opens, the request completes, user is set and the state becomes 100.
     */
    void _newMeRequest(Session session)
    {
		Log.d("kikoTest", "_newMeRequest in" + nFacebookState);
    	if(session.isOpened()==false)
    		Log.d("kikoTest", "session NOT Open!!");
    	else
    	{
    		performPublish();
    		nFacebookState = 1;
    		Log.d("kikoTest", "_newMeRequest in performPublish() latar " + nFacebookState);
    		if(user==null)
    		{
		        Request request = Request.newMeRequest(session, new Request.GraphUserCallback()
		        {
		            @Override
		            public void onCompleted(GraphUser me, Response response)
		            {
		            	Log.d("kikoTest", "onCompleted call response = " + response);
		                // Assigned before the error check, so a failed request leaves user as
		                // whatever it returned.
		                user = me;
		                if (response.getError() != null)
		                {
				    		Log.d("kikoTest", "_newMeRequest in onCompleted " + nFacebookState);
				    		BillingActivity.resMsg = "Facebook login failed.";
				    		// On error the state still becomes 100, and FB_IsLogin stays false
				    		// because user has no profile.
				    		showDialog(1);
		                }
		                nFacebookState = 100;
		            }
		        });
		    	Log.d("kikoTest", "executeBatchAsync call request = " + request);
		        Request.executeBatchAsync(request);
    		}
    		else
    		{
    			nFacebookState = 100;
    		    Log.d("kikoTest", "return  nFacebookState = " + nFacebookState);
    		}
    	}
    }
    
    /**
     * Returns an empty string, never null, while no profile is held.
     */
    String FB_GetFacebookMyName()
    {
    	if(user!=null)
    		return user.getName();
    	return "";
    }

    public String FB_GetFacebookMyID()
    {
    	if(user!=null)
    		return user.getId();
    	return "";
    }
    
    /**
     * A session that is neither opened nor closed, such as the one built in onCreate, is opened in
     * place. An opened or closed one is replaced by a new session built with the same app id.
     */
    public void FB_Login()
    {
    	// Set before opening, so a caller polling FB_GetState sees 1 before any callback arrives.
    	nFacebookState = 1;
    	
        Session session = getActiveSession();
        Log.d("kikoTest", "1FACEBOOK_APP_ID = " + FACEBOOK_APP_ID);
        if(!session.isOpened() && !session.isClosed())
        {
        	Log.d("kikoTest", "openForRead call");
        	session.openForRead(new Session.OpenRequest(this).setCallback(loginCallback));
        }
        else
        {
        	Log.d("kikoTest", "2FACEBOOK_APP_ID = " + FACEBOOK_APP_ID);
            Session newSession = new Session.Builder(this).setApplicationId(FACEBOOK_APP_ID).build();
            Session.setActiveSession(newSession);
            newSession.openForRead(new Session.OpenRequest(this).setCallback(loginCallback));
        }
    }
    /**
     * Clearing the token also stops onCreate from logging in silently on the next start, and
     * clearing user makes the next login fetch that account's profile.
     */
    public void FB_Logout()
    {
        Session session = getActiveSession();
        if (!session.isClosed())
    	{
        	session.closeAndClearTokenInformation();        
    	}
        user = null;
        
        // Settles the state so pollers do not wait after logging out.
        nFacebookState = 100;
    }
	Session getActiveSession() 
	{
	     return Session.getActiveSession();
	}
	/**
	 * Needs an open session with a token and the fetched profile too. Between the session opening
	 * and the profile arriving this returns false.
	 */
	public boolean FB_IsLogin()
	{
		Session s = getActiveSession();
		if(s != null && s.isOpened() && s.getAccessToken() != null && user != null)
			return true;
		
		return false;
	}

	/**
	 * Score-list progress: 0 while pending, 1 when jsonData is filled, -1 if the session is not
	 * open or any error occurs.
	 */
	public int nScoreListState = 0;
	/**
	 * Comma-separated user ids from the scores list, for example ids 11, 22 and 33 give
	 * "11,22,33". It stays empty when the list is empty.
	 */
	public String jsonData = "";
	public int FB_GetScoreListState()
	{
		return nScoreListState;
	}
	public void FB_SetScoreListState(int s)
	{
		nScoreListState = s;
	}
	
	/**
	 * Runs from fbHandler. It only starts the request; the callback sets the state when the reply
	 * comes.
	 */
	public void _FB_ReqScoreList()
	{
		Session s = Session.getActiveSession();
		if(s.getState().isOpened()==false)
			nScoreListState = -1;
		else
		{
			Request request = new Request(s, FACEBOOK_APP_ID + "/scores", null, HttpMethod.GET, 
					new Request.Callback()
					{
						public void onCompleted(Response response)
						{
						    if(response.getError() != null)
							{
								BillingActivity.resMsg = "Error :" + response.getError().getException();
								showDialog(1);
								nScoreListState = -1;
							}
						    else
						    {
						    	try 
						    	{
						    		// Expects data entries shaped like {"user":{"id":...}}. A
						    		// missing key throws JSONException and sets -1, leaving any
						    		// ids already appended in jsonData.
						    		JSONObject response_json = response.getGraphObject().getInnerJSONObject();
						    		JSONArray arrJson = response_json.getJSONArray("data");      
						    		int length = arrJson.length();
						    		for (int i = 0; i < length; i++) 
						    		{
						    			JSONObject obj = arrJson.getJSONObject(i);
						    			JSONObject objUser = obj.getJSONObject("user");
						    			
						    			String id = objUser.getString("id");
						    			// FB_ReqScoreList cleared jsonData, so it holds only this
						    			// request's ids.
						    			jsonData += id;
						    			// The comma is added only between entries, so there is
						    			// none after the last id.
						    			if(i<length-1)
						    			{
						    				jsonData += ",";
						    			}
						    		}
						    		nScoreListState = 1;
						    	}
						    	catch(JSONException e)
						    	{
						    		BillingActivity.resMsg = "JSON Error in response :" + e.getMessage();
						    		showDialog(1);
						    		nScoreListState = -1;
						    	} 
						    	catch (FacebookError e) 
						    	{
						    		BillingActivity.resMsg = "Facebook Error :" + e.getMessage();
						    		showDialog(1);
						    		nScoreListState = -1;
								}
						    }
						}
					});
			RequestAsyncTask task = new RequestAsyncTask(request);
    	    task.execute();
		}
	}
	
	public String FB_GetJsonData()
	{
		return jsonData;
	}

	private boolean hasPublishPermission()
	{
	    Session session = Session.getActiveSession();
	    return session != null && session.getPermissions().contains("publish_actions");
	}
	
    /**
     * Returns true only when the permission is already granted. Otherwise it starts an
     * asynchronous permission request and returns false, because the grant is not known until
     * later.
     */
    private boolean performPublish()
    {
        Session session = Session.getActiveSession();
        if (session != null)
        {
            if(hasPublishPermission()) 
            {
                return true;
            }
            else
            {
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSIONS));
            }
        }
        
        return false;
    }
    /**
     * Shows a feed dialog with the given texts plus a fixed store link and picture. Only a reply
     * carrying a post id triggers FB_reward. A user cancel is silent and other errors show a
     * toast.
     */
    void _FB_PublishStory(fbPost c)
    {
		Bundle params = new Bundle();
		params.putString("name", c.appname);
		params.putString("caption", c.caption);
		params.putString("description", c.description);
		params.putString("link", "https://play.google.com/store/apps/details?id=com.velnerel.SpeedCard.F");
		params.putString("picture", "http://games-studio.example/Solitaire/fb.png");
		
		WebDialog feedDialog = new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(),
				params).setOnCompleteListener(new WebDialog.OnCompleteListener()
				{
					
					public void onComplete(Bundle values, FacebookException error) 
					{
						if (error == null)
						{
							final String postId = values.getString("post_id");
							if (postId != null)
							{
								UnityPlayer.UnitySendMessage("AndroidManager", "FB_reward", "");
							}
						}
						else if (!(error instanceof FacebookOperationCanceledException)) 
						{
							Toast.makeText(getApplicationContext(), "Error posting story", Toast.LENGTH_SHORT).show();
						}
					}
				}).build();
			feedDialog.show();
    }
    /**
     * Holds the last score accepted by _FB_SendHighScore.
     */
    int nScore = 0;
	/**
	 * Values of Message.what that fbHandler dispatches on.
	 */
	final int FB_REQ_SCORELIST = 1;
	final int FB_SEND_HIGHSCORE = 2;
	final int FB_SEND_PUBLISHSTORY = 3;
	
	/**
	 * Sends only when the session is open, publish permission is already held, a profile is known
	 * (its id forms the path) and the score is positive; anything else is dropped. When permission
	 * is missing, performPublish asks for it, but this score is not sent.
	 */
	public void _FB_SendHighScore(int score)
	{
		Session s = Session.getActiveSession();
		
        if(s != null && s.getState().isOpened() && performPublish())
        {
        	if( user!=null && score > 0)
        	{
	        	nScore = score;

	        	Bundle postParams = new Bundle();
	        	postParams.putString("score", String.valueOf(score));
	        	Request request = new Request(s, user.getId() + "/scores", postParams, HttpMethod.POST, 
					new Request.Callback() 
        	        {
						@Override
						public void onCompleted(Response response)
						{
							response.getError();
						}
        	        });
	    		RequestAsyncTask task = new RequestAsyncTask(request);
	    	    task.execute();
        	}
        }
	}
	class fbPost
	{
		String appname;
		String caption;
		String description;
	}
	/**
	 * One instance reused by FB_PostWall, so each call overwrites its fields.
	 */
	fbPost _content = null;
	
	/**
	 * Created with no looper, so it is bound to the thread that builds the activity. The FB_ entry
	 * points only post messages, and the requests and dialogs start on that thread.
	 */
	public Handler fbHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case FB_REQ_SCORELIST:
				_FB_ReqScoreList();
				break;
			case FB_SEND_HIGHSCORE:
				// obj is the Integer boxed by FB_SendHighScore.
				_FB_SendHighScore((Integer)msg.obj);
				break;
			case FB_SEND_PUBLISHSTORY:
				_FB_PublishStory((fbPost)msg.obj);
				break;
			default:
				break;
			}
		}
	};

	public void FB_ReqScoreList()
	{
		// Reset before posting, so pollers see 0 and an empty string until the callback finishes.
		nScoreListState = 0;
		jsonData = "";
		fbHandler.sendMessage( Message.obtain(fbHandler, FB_REQ_SCORELIST, null) );
	}

	public void FB_SendHighScore(int n)
	{
		fbHandler.sendMessage(Message.obtain(fbHandler, FB_SEND_HIGHSCORE, n));
	}
	
	public void FB_PostWall(String appname, String caption, String description)
	{
		if(_content == null)
			_content = new fbPost();
		_content.appname = appname;
		_content.caption = caption;
		_content.description = description;
		fbHandler.sendMessage(Message.obtain(fbHandler, FB_SEND_PUBLISHSTORY, _content));
	}

    /**
     * These override UnityAdActivity's versions without calling them. Failure is only reported to
     * the engine. Success also sets and saves the login flags before notifying it.
     */
    @Override
    public void onSignInFailed()
    {
        Log.d("kikoTest", "onSignInFailed()!!");
        UnityPlayer.UnitySendMessage("AndroidManager", "GooglePlusLoginFail", "");
    }

    @Override
    public void onSignInSucceeded()
    {
        Log.d("kikoTest", "onSignInSucceeded()!! ID = " + getInvitationId());
        def.bGoogleStart = true;
    	var_.bGoogleLoginCheck = true;
    	var_.saveGoogleLoginCheck();
        UnityPlayer.UnitySendMessage("AndroidManager", "GooglePlusLoginSucess", "");
    }
}

/*
 * Drives MainActivityGoogle through Robolectric as Android would start it, and checks each job by
 * what it leaves behind: started activities, dialogs and toasts, log entries under the UnityPlayer
 * and kikoTest tags, preferences and the Facebook Session. Facebook requests are posted to the
 * main looper, so any step that sends one calls idle before asserting. Preferences persist across
 * start calls within a test, so a second start acts as a relaunch on the same device. Tests that
 * read static flags such as def.bGoogleStart or var_ fields reset them first.
 */
package velnerel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.PlayStore;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.facebook.SessionState;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.ads.android.UnityAds;
import com.velnerel.SpeedCard.F.MainActivityGoogle;
import com.velnerel.SpeedCard.F.def;
import com.velnerel.SpeedCard.F.var_;

import housead.HouseAdServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each job of the app, run from MainActivityGoogle as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityGoogleTest
{
	/**
	 * Tests that relaunch repeat this null assignment before calling start again, so the new
	 * activity must rebuild its session from the device's cache.
	 */
	@Before
	public void newProcess()
	{
		// A new process has no Facebook session in memory; everything on the device stays.
		Session.setActiveSession(null);
	}

	/**
	 * setup runs create, start, resume and visible, so sign-in, the house ad check and the session
	 * setup all happen before this returns; requests they post still wait for idle.
	 */
	static MainActivityGoogle start()
	{
		return Robolectric.buildActivity(MainActivityGoogle.class).setup().get();
	}

	/**
	 * Runs the main-looper tasks that are due, which is how request callbacks complete.
	 */
	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns message texts in log order; entries from earlier start calls remain until
	 * ShadowLog.clear.
	 */
	static List<String> logs(String tag)
	{
		List<String> messages = new ArrayList<>();
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/**
	 * Messages to Unity are read back from this tag in the form object.method(argument), as the
	 * assertions expect.
	 */
	static List<String> unity()
	{
		return logs("UnityPlayer");
	}

	/**
	 * Answers the login screen that FB_Login opened, as the person would.
	 */
	static void loginScreen(MainActivityGoogle a, int requestCode, String id)
	{
		// The name is built from the id, so id 11 signs in as Name11, which the profile test
		// checks.
		a.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("name", "Name" + id));
	}

	static void login(MainActivityGoogle a, String id)
	{
		a.FB_Login();
		// The login screen's own request code is read back; the session ignores an answer under
		// any other code.
		loginScreen(a, shadowOf(a).getNextStartedActivityForResult().requestCode, id);
		idle();
	}

	/**
	 * Writes a score for any user id directly, without the app, so other players can appear in the
	 * list. GraphServer stores it only while the active session is open.
	 */
	static void postScore(String id, int score)
	{
		Bundle params = new Bundle();
		params.putString("score", String.valueOf(score));
		new RequestAsyncTask(new Request(Session.getActiveSession(), id + "/scores", params, HttpMethod.POST, null)).execute();
		idle();
	}

	/**
	 * Gives state and data joined by a colon, e.g. 1:11,22,33. The state is 0 while the request
	 * waits on the looper, then 1 on success or -1 on failure.
	 */
	static String scoreList(MainActivityGoogle a)
	{
		a.FB_ReqScoreList();
		assertEquals(0, a.FB_GetScoreListState());
		idle();
		return a.FB_GetScoreListState() + ":" + a.FB_GetJsonData();
	}

	/**
	 * With google.player unset, sign-in fails. Video ads are fetched because m_bVideoShow defaults
	 * to true.
	 */
	@Test
	public void startOpensHouseAdTriesSignInAndSetsUpVideoAds()
	{
		MainActivityGoogle a = start();
		assertEquals(HouseAdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(unity().contains("AndroidManager.GooglePlusLoginFail()"));
		assertTrue(logs("kikoTest").contains("UnityAds onFetchCompleted()"));
		assertEquals(100, a.FB_GetState());
		assertFalse(a.FB_IsLogin());
	}

	@Test
	public void facebookLoginFetchesProfileAndAsksToPublish()
	{
		MainActivityGoogle a = start();
		a.FB_Login();
		// The state stays 1 after the login screen answers, until idle runs the profile request;
		// only then does it return to 100.
		assertEquals(1, a.FB_GetState());
		loginScreen(a, shadowOf(a).getNextStartedActivityForResult().requestCode, "11");
		assertEquals(1, a.FB_GetState());
		idle();
		assertEquals(100, a.FB_GetState());
		assertTrue(a.FB_IsLogin());
		assertEquals("11", a.FB_GetFacebookMyID());
		assertEquals("Name11", ((FacebookActivity)a).FB_GetFacebookMyName());
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
	}

	static String message(AlertDialog dialog)
	{
		return ((TextView)dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void failedFacebookRequestsShowTheirMessageInDialog1()
	{
		MainActivityGoogle a = start();
		a.FB_Login();
		loginScreen(a, shadowOf(a).getNextStartedActivityForResult().requestCode, "11");
		// Logout comes before idle, so the queued profile request finds the session closed.
		a.FB_Logout();
		idle();
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("Facebook login failed.", message(dialog));
		assertFalse(a.FB_IsLogin());

		login(a, "11");
		// The session closes while the score list request is under way.
		a._FB_ReqScoreList();
		a.FB_Logout();
		idle();
		// Dialog 1 is reused and takes resMsg on each show, so the same object now shows the new
		// message.
		assertEquals(-1, a.FB_GetScoreListState());
		assertTrue(dialog.isShowing());
		assertEquals("Error :com.facebook.FacebookException: The session is not open", message(dialog));
	}

	@Test
	public void facebookSessionSurvivesRestartAndRecreation()
	{
		login(start(), "11");
		// The token stays in the device cache, so this relaunch opens the session without a login
		// screen.
		Session.setActiveSession(null);
		ActivityController<MainActivityGoogle> next = Robolectric.buildActivity(MainActivityGoogle.class).setup();
		idle();
		assertTrue(next.get().FB_IsLogin());
		// The house ad is the last screen opened: no login screen came after it.
		assertEquals(HouseAdActivity.class.getName(), shadowOf(next.get()).getNextStartedActivity().getComponent().getClassName());

		Bundle saved = new Bundle();
		// This time the session travels in the saved bundle that setup(saved) hands to onCreate.
		next.saveInstanceState(saved).pause().stop().destroy();
		Session.setActiveSession(null);
		MainActivityGoogle recreated = Robolectric.buildActivity(MainActivityGoogle.class).setup(saved).get();
		idle();
		assertTrue(recreated.FB_IsLogin());
		assertEquals("11", recreated.FB_GetFacebookMyID());
	}

	@Test
	public void facebookLogoutClearsTheToken()
	{
		MainActivityGoogle a = start();
		login(a, "11");
		a.FB_Logout();
		assertEquals(100, a.FB_GetState());
		assertFalse(a.FB_IsLogin());
		// Logout also removes the cached token, so the relaunch below stays CREATED and is not
		// logged in.
		assertNull(Session.getActiveSession().getAccessToken());
		login(a, "22");
		assertEquals("22", a.FB_GetFacebookMyID());
		a.FB_Logout();

		Session.setActiveSession(null);
		MainActivityGoogle next = start();
		idle();
		assertEquals(SessionState.CREATED, Session.getActiveSession().getState());
		assertFalse(next.FB_IsLogin());
	}

	@Test
	public void scoreListGivesTheIdsInTheServersOrderEachTime()
	{
		MainActivityGoogle a = start();
		// Before login the request fails, giving -1 and no data.
		assertEquals("-1:", scoreList(a));
		login(a, "11");
		postScore("22", 200);
		postScore("33", 100);
		postScore("11", 300);
		// GraphServer sorts highest first: 11 with 300, 22 with 200, 33 with 100. The second
		// request must give the same list.
		assertEquals("1:11,22,33", scoreList(a));
		assertEquals("1:11,22,33", scoreList(a));
	}

	@Test
	public void highScoreIsPostedOnlyAboveZeroForASignedInUser()
	{
		MainActivityGoogle a = start();
		a.FB_SendHighScore(50);
		idle();
		login(a, "44");
		// Neither the score sent before login nor the score of 0 is stored, so the list holds no
		// id; only 50 for user 44 is.
		a.FB_SendHighScore(0);
		idle();
		assertEquals("1:", scoreList(a));
		a.FB_SendHighScore(50);
		idle();
		assertEquals("1:44", scoreList(a));
	}

	@Test
	public void feedStoryRewardsOnlyACompletedPost()
	{
		MainActivityGoogle a = start();
		// With no session the post fails, and only a toast reports it.
		a.FB_PostWall("Speed Card", "caption", "description");
		idle();
		assertEquals("Error posting story", ShadowToast.getTextOfLatestToast());
		assertFalse(unity().contains("AndroidManager.FB_reward()"));
		login(a, "11");
		a.FB_PostWall("Speed Card", "caption", "description");
		idle();
		assertTrue(unity().contains("AndroidManager.FB_reward()"));
	}

	@Test
	public void onlyTheLoginScreensRequestCodeCompletesTheLogin()
	{
		MainActivityGoogle a = start();
		a.FB_Login();
		int requestCode = shadowOf(a).getNextStartedActivityForResult().requestCode;
		// Not the login code, so the session ignores this answer.
		loginScreen(a, 10001, "11");
		idle();
		assertFalse(a.FB_IsLogin());
		loginScreen(a, requestCode, "11");
		idle();
		assertTrue(a.FB_IsLogin());
	}

	@Test
	public void googleSignInBothWays()
	{
		def.bGoogleStart = false;
		// Set only around the first start, so that the start below fails sign-in.
		System.setProperty("google.player", "player1");
		try
		{
			start();
		}
		finally
		{
			System.clearProperty("google.player");
		}
		assertTrue(def.bGoogleStart);
		assertTrue(unity().contains("AndroidManager.GooglePlusLoginSucess()"));

		ShadowLog.clear();
		// The failed start still sets bGoogleLoginCheck. After the clear, the failure is the only
		// message sent to Unity.
		var_.bGoogleLoginCheck = false;
		start();
		assertTrue(var_.bGoogleLoginCheck);
		assertEquals(List.of("AndroidManager.GooglePlusLoginFail()"), unity());
	}

	@Test
	public void unskippedVideoSetsTheAdFlagAndHidesTheTicketBanner()
	{
		ArmActivity.bCompleteAdTest = false;
		start();
		assertTrue(UnityAds.show());
		assertTrue(ArmActivity.bCompleteAdTest);
		assertTrue(unity().contains("AndroidManager.HideTicketBanner()"));
	}

	/**
	 * Takes the house ad intent that the last start queued and builds that activity from it.
	 */
	static HouseAdActivity houseAd(MainActivityGoogle a)
	{
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(HouseAdActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(HouseAdActivity.class, intent).setup().get();
	}

	/**
	 * Clicks the chosen child of the page; every button must finish the ad.
	 */
	static void click(HouseAdActivity ad, int button)
	{
		ViewGroup page = (ViewGroup)((ViewGroup)ad.findViewById(android.R.id.content)).getChildAt(0);
		page.getChildAt(button).performClick();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void houseAdOpensTheStoreOrIsPutOffForToday()
	{
		HouseAdActivity ad = houseAd(start());
		click(ad, 0);
		assertEquals("market://details?id=velnerel.game.wscc.Google&referrer=wcc", shadowOf(ad).getNextStartedActivity().getDataString());
		// A device with no store app gets the store's web page.
		shadowOf(ad.getApplication()).checkActivities(true);
		// Only the https page resolves, so the market link falls back to it.
		shadowOf(ad.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=velnerel.game.wscc.Google&referrer=wcc")), new ResolveInfo());
		ad = houseAd(start());
		click(ad, 0);
		assertEquals("https://play.google.com/store/apps/details?id=velnerel.game.wscc.Google&referrer=wcc", shadowOf(ad).getNextStartedActivity().getDataString());
		shadowOf(ad.getApplication()).checkActivities(false);
		// Neither of these buttons opens a store. After both, a new start opens no house ad, so
		// the AD key is marked for today.
		click(houseAd(start()), 2);
		click(houseAd(start()), 1);
		assertNull(shadowOf(start()).getNextStartedActivity());
	}

	static QuitAdPackDialog back(MainActivityGoogle a)
	{
		// The back key must be consumed and leave the quit dialog as the latest dialog.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		return (QuitAdPackDialog)ShadowDialog.getLatestDialog();
	}

	@Test
	public void quitDialogShowsTheHouseAdsAndQuitsOnYes() throws Exception
	{
		HttpServer server = HouseAdServer.start();
		try
		{
			MainActivityGoogle a = start();
			QuitAdPackDialog dialog = back(a);
			dialog.btnNo.performClick();
			assertFalse(dialog.isShowing());
			assertFalse(a.isFinishing());

			dialog = back(a);
			// The ads load off the main thread, so the loop sleeps and idles up to 200 times 50
			// ms, about ten seconds.
			for(int i = 0; i < 200 && dialog.tbLayout.getVisibility() != View.VISIBLE; i++)
			{
				Thread.sleep(50);
				idle();
			}
			assertEquals(View.VISIBLE, dialog.tbLayout.getVisibility());
			assertEquals(View.INVISIBLE, dialog.progressBar.getVisibility());
			for(int i = 0; i < 6; i++)
				assertNotNull(dialog.imgAd[i].getDrawable());
			dialog.imgAd[2].performClick();
			// The package name follows the @ in each ad string.
			assertEquals("https://play.google.com/store/apps/details?id=" + dialog.strHouseAd[2].split("@")[1].trim(), shadowOf(a).getNextStartedActivity().getDataString());
			dialog.btnMoreGames.performClick();
			assertEquals("http://play.google.com/store/apps/dev?id=5829200481094039491", shadowOf(a).getNextStartedActivity().getDataString());

			MainActivityGoogle b = start();
			// Yes finishes the activity, where No only closed the dialog.
			back(b).btnYes.performClick();
			assertTrue(b.isFinishing());
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void purchaseRelaysTheStoresAnswerAndType4TurnsAdsOff()
	{
		MainActivityGoogle a = start();
		a.BuyItem(4, "no_ads");
		// PlayStore answers unpaid until setPaid, so Unity gets -1 and ads stay on.
		assertTrue(unity().contains("AndroidManager.dighehsqjfdjTek(-1)"));
		assertTrue(var_.m_bVideoShow);

		PlayStore.setPaid(true);
		try
		{
			// Unity gets the item's type; type 1 leaves video ads on.
			a.BuyItem(1, "tickets");
			assertTrue(unity().contains("AndroidManager.dighehsqjfdjTek(1)"));
			assertTrue(var_.m_bVideoShow);
			a.BuyItem(4, "no_ads");
		}
		finally
		{
			PlayStore.setPaid(false);
		}
		assertTrue(unity().contains("AndroidManager.dighehsqjfdjTek(4)"));
		assertTrue(unity().contains("AndroidManager.HideTicketBanner()"));

		ShadowLog.clear();
		// The saved flag is now false, so this start fetches no video ad.
		start();
		assertFalse(var_.m_bVideoShow);
		assertFalse(logs("kikoTest").contains("UnityAds onFetchCompleted()"));
	}
}

package velnerel.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.velnerel.SpeedCard.F.MainActivityGoogle;

import housead.HouseAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: starts the app as Android would, with the stand-ins of stubs/ in place, presses the
 * back key, and prints what the app sent to Unity and which screens it opened. A plain test run
 * leaves it out; README.md says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void run() throws Exception
	{
		HttpServer server = HouseAdServer.start();
		MainActivityGoogle activity = Robolectric.buildActivity(MainActivityGoogle.class).setup().get();
		for(Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
			System.out.println("screen opened: " + intent.getComponent().getClassName());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		QuitAdPackDialog dialog = (QuitAdPackDialog)ShadowDialog.getLatestDialog();
		for(int i = 0; i < 200 && dialog.tbLayout.getVisibility() != View.VISIBLE; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop(0);
		System.out.println("screen opened: QuitAdPackDialog, house ads shown: " + (dialog.tbLayout.getVisibility() == View.VISIBLE));
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
			System.out.println("sent to Unity: " + item.msg);
	}
}

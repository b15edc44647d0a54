package apps.alphakor.idsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginEntry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoodoTest {
	private Page page;
	private Loodo loodo;

	/** A plugin in cwvMain's PluginManager that notes what Loodo hands on to the plugins. */
	static class Recorder extends CordovaPlugin {
		final List<String> seen = new ArrayList<>();

		@Override
		public void onPause(boolean multitasking) {
			seen.add("pause " + multitasking + " " + webView.getUrl().contains("fireDocumentEvent('pause')"));
		}

		@Override
		public void onResume(boolean multitasking) {
			seen.add("resume " + multitasking + " " + webView.getUrl().contains("fireDocumentEvent('resume')"));
		}

		@Override
		public void onNewIntent(Intent intent) {
			seen.add("intent " + intent.getAction());
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent intent) {
			seen.add("result " + requestCode + " " + resultCode + " " + intent.getAction());
		}

		@Override
		public void onDestroy() {
			seen.add("destroy " + webView.getUrl());
		}
	}

	@Before
	public void open() {
		page = new Page();
		loodo = page.loodo;
	}

	@After
	public void close() {
		page.close();
	}

	private Recorder recorder() {
		Recorder recorder = new Recorder();
		loodo.cwvMain.pluginManager.addService(new PluginEntry("Recorder", recorder));
		return recorder;
	}

	@Test
	public void opensOnTheWebAppPage() {
		assertEquals(loodo.getString(R.string.webapp_url), page.url);
		Page.assertMainViewShown(loodo);
		assertTrue(loodo.cwvMain.getSettings().getUserAgentString().endsWith(" kor.ids.android"));
		assertTrue(loodo.cwvApps.getSettings().getUserAgentString().endsWith(" kor.ids.android"));
	}

	@Test
	public void homeLeavesTheApplicationForTheMainView() {
		loodo.LoadApplication("http://localhost:8081/app");
		Page.loaded(loodo.cwvApps);

		loodo.txtHome.performClick();

		assertTrue(shadowOf(loodo.cwvApps).wasClearHistoryCalled());
		assertEquals("about:blank", loodo.cwvApps.getUrl());
		Page.assertMainViewShown(loodo);
	}

	@Test
	public void handsPauseResumeAndNewIntentsToThePageAndPlugins() {
		Recorder recorder = recorder();
		page.controller.pause().resume().newIntent(new Intent("apps.alphakor.idsclient.OPEN"));
		assertEquals(List.of("pause true true", "resume true true", "intent apps.alphakor.idsclient.OPEN"),
				recorder.seen);
	}

	@Test
	public void handsTheActivityResultToThePluginThatAsked() {
		Recorder recorder = recorder();
		loodo.startActivityForResult(recorder, new Intent(Intent.ACTION_PICK), 7);

		ShadowActivity.IntentForResult started = shadowOf(loodo).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		assertEquals(7, started.requestCode);
		shadowOf(loodo).receiveResult(started.intent, Activity.RESULT_OK, new Intent("picked"));
		assertEquals(List.of("result 7 " + Activity.RESULT_OK + " picked"), recorder.seen);
	}

	@Test
	public void finishesOnlyOnTheExitMessage() {
		assertNull(loodo.onMessage("onPageFinished", page.url));
		assertFalse(loodo.isFinishing());
		// navigator.app.exitApp() on the page
		page.exec("App", "exitApp", "[]");
		assertTrue(loodo.isFinishing());
	}

	@Test
	public void destroyBlanksAndDestroysTheMainView() {
		Recorder recorder = recorder();
		page.controller.pause().stop().destroy();
		assertEquals("destroy about:blank", recorder.seen.get(recorder.seen.size() - 1));
	}
}

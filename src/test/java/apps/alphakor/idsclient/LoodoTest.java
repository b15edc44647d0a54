/*
 * Robolectric tests of Loodo's lifecycle and navigation. Before each test the Page rule starts
 * Loodo and loads the web app page. A Recorder plugin added to cwvMain's plugin manager logs, in
 * order, each lifecycle call, intent and activity result that Loodo passes on. Tests drive Loodo
 * through the ActivityController or the page's cordova.exec calls, then compare the log, view
 * visibility and finishing state.
 */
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoodoTest {
	/**
	 * Page's after() destroys Loodo unless a test already did.
	 */
	@Rule
	public final Page page = new Page();

	/** A plugin in cwvMain's PluginManager that notes what Loodo hands on to the plugins. */
	static class Recorder extends CordovaPlugin {
		final List<String> seen = new ArrayList<>();

		@Override
		public void onPause(boolean multitasking) {
			// The second flag is true when the page was sent the pause event, seen as the
			// javascript: call in cwvMain's URL, before the plugins are told.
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
			// The URL at destroy time shows whether cwvMain was blanked before its plugins were
			// destroyed.
			seen.add("destroy " + webView.getUrl());
		}
	}

	private Recorder recorder() {
		Recorder recorder = new Recorder();
		page.loodo.cwvMain.pluginManager.addService(new PluginEntry("Recorder", recorder));
		return recorder;
	}

	/** An application loaded in cwvApps, left with Home, and the blank page that Home loads. */
	private void homeFromAnApplication() {
		page.loodo.LoadApplication("http://localhost:8081/app");
		// Page.loaded ends Cordova's load timeout; Home then loads a new page, which needs the
		// same.
		Page.loaded(page.loodo.cwvApps);
		page.loodo.txtHome.performClick();
		Page.loaded(page.loodo.cwvApps);
	}

	@Test
	public void opensOnTheWebAppPage() {
		assertEquals(page.loodo.getString(R.string.webapp_url), page.url);
		page.assertMainViewShown();
		assertTrue(page.loodo.cwvMain.getSettings().getUserAgentString().endsWith(" kor.ids.android"));
		assertTrue(page.loodo.cwvApps.getSettings().getUserAgentString().endsWith(" kor.ids.android"));
	}

	@Test
	public void homeLeavesTheApplicationForTheMainView() {
		homeFromAnApplication();

		assertTrue(shadowOf(page.loodo.cwvApps).wasClearHistoryCalled());
		assertEquals("about:blank", page.loodo.cwvApps.getUrl());
		page.assertMainViewShown();
	}

	@Test
	public void handsPauseResumeAndNewIntentsToThePageAndPlugins() {
		Recorder recorder = recorder();
		// Expected entries read as event, multitasking flag, and whether the page got the matching
		// document event.
		page.controller.pause().resume().newIntent(new Intent("apps.alphakor.idsclient.OPEN"));
		assertEquals(List.of("pause true true", "resume true true", "intent apps.alphakor.idsclient.OPEN"),
				recorder.seen);
	}

	@Test
	public void handsTheActivityResultToThePluginThatAsked() {
		Recorder recorder = recorder();
		page.loodo.startActivityForResult(recorder, new Intent(Intent.ACTION_PICK), 7);

		ShadowActivity.IntentForResult started = shadowOf(page.loodo).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		assertEquals(7, started.requestCode);
		// The result reaches Recorder's onActivityResult with the request code it asked with.
		shadowOf(page.loodo).receiveResult(started.intent, Activity.RESULT_OK, new Intent("picked"));
		assertEquals(List.of("result 7 " + Activity.RESULT_OK + " picked"), recorder.seen);
	}

	@Test
	public void finishesOnlyOnTheExitMessage() {
		// Other messages return null and leave the activity open.
		assertNull(page.loodo.onMessage("onPageFinished", page.url));
		assertFalse(page.loodo.isFinishing());
		// Cordova posts "exit" once Home's blank page has loaded.
		homeFromAnApplication();
		// Loading Home's blank page must still leave Loodo running.
		assertFalse(page.loodo.isFinishing());
		// navigator.app.exitApp() on the page
		page.exec("App", "exitApp", "[]");
		assertTrue(page.loodo.isFinishing());
	}

	@Test
	public void destroyBlanksAndDestroysTheMainView() {
		Recorder recorder = recorder();
		page.controller.pause().stop().destroy();
		// The last entry is checked because the pause call logs first.
		assertEquals("destroy about:blank", recorder.seen.get(recorder.seen.size() - 1));
	}
}

package apps.alphakor.idsclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebViewClient;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The web app page's side in the tests: Loodo started as the launcher starts it, the page that
 * cwvMain was given loaded there, and cordova.exec calls made as cordova.js makes them, through
 * Cordova's prompt bridge. Replies are read from Cordova's message queue.
 */
final class Page extends ExternalResource {
	ActivityController<Loodo> controller;
	Loodo loodo;
	String url;
	private String secret;

	@Override
	protected void before() {
		controller = Robolectric.buildActivity(Loodo.class).create();
		loodo = controller.get();
		// Read before resume, which loads a javascript: call into cwvMain.
		url = loodo.cwvMain.getUrl();
		controller.start().postCreate(null).resume().visible();
		WebViewClient client = loodo.cwvMain.getWebViewClient();
		client.onPageStarted(loodo.cwvMain, url, null);
		secret = prompt("0", "gap_init:0");
		// cordova.js shows the web view once it is ready.
		exec("App", "show", "[]");
		client.onPageFinished(loodo.cwvMain, url);
	}

	/** Returns what Cordova sends back at once, without the length prefix; "" for nothing. */
	String exec(String service, String action, String args) {
		String call = "gap:" + new JSONArray().put(Integer.parseInt(secret)).put(service).put(action).put("cb");
		String reply = prompt(args, call);
		shadowOf(Looper.getMainLooper()).idle();
		return reply.substring(reply.indexOf(' ') + 1);
	}

	private String prompt(String message, String defaultValue) {
		JsPromptResult result = new JsPromptResult(r -> { });
		String origin = url.substring(0, url.indexOf('/', "http://".length()));
		loodo.cwvMain.getWebChromeClient().onJsPrompt(loodo.cwvMain, origin, message, defaultValue, result);
		return result.getStringResult();
	}

	static String args(String key, String value) throws JSONException {
		return new JSONArray().put(new JSONObject().put(key, value)).toString();
	}

	/** The page given to view finished loading, which ends Cordova's load timeout. */
	static void loaded(CordovaWebView view) {
		view.getWebViewClient().onPageStarted(view, view.getUrl(), null);
		view.getWebViewClient().onPageFinished(view, view.getUrl());
	}

	void assertMainViewShown() {
		assertEquals(View.VISIBLE, loodo.cwvMain.getVisibility());
		assertEquals(View.GONE, loodo.mTabs.getVisibility());
		assertEquals(View.GONE, loodo.cwvApps.getVisibility());
	}

	@Override
	protected void after() {
		if (!loodo.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}
}

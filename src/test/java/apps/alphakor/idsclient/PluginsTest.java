/*
 * Tests the page's calls to the authentication, common-function and reload plugins, made through
 * Page.exec. Replies read as Cordova encodes them: S01 is success with status OK and F09 is
 * failure with status ERROR. Then come the callback id cb and an s-prefixed string payload; an
 * empty reply means nothing was sent at once.
 */
package apps.alphakor.idsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page's calls to the plugins that res/xml/config.xml registers. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
	/**
	 * The reply to an action name the plugin does not handle.
	 */
	private static final String INVALID = "F09 cb sInvalid action";
	@Rule
	public final Page page = new Page();

	@Test
	public void keepsTheAuthToken() throws Exception {
		String auth = "Plugin_Authentication";
		SharedPreferences prefs = page.loodo.getSharedPreferences(Plugin_Authentication.PREFS_NAME, Context.MODE_PRIVATE);
		assertEquals("S01 cb s", page.exec(auth, "mGetAuthToken", "[]"));

		// From the value ["to\ken"] the plugin stores just token, so brackets, quotes and
		// backslashes are stripped.
		assertEquals("S01 cb sOK", page.exec(auth, "mSetAuthToken", Page.args("userAuthToken", "[\"to\\ken\"]")));
		assertEquals("token", prefs.getString("UserAuthToken", null));
		assertEquals("S01 cb stoken", page.exec(auth, "mGetAuthToken", "[]"));

		assertEquals("S01 cb sOK", page.exec(auth, "mClearAuthToken", "[]"));
		// Clearing stores an empty string instead of removing the key, so the null default is not
		// returned.
		assertEquals("", prefs.getString("UserAuthToken", null));

		assertEquals(INVALID, page.exec(auth, "mDropAuthToken", "[]"));
		// A missing userAuthToken fails and leaves the cleared value unchanged.
		assertTrue(page.exec(auth, "mSetAuthToken", "[]").startsWith("F09 cb s"));
		assertEquals("", prefs.getString("UserAuthToken", null));
	}

	@Test
	public void loadsOnlyWebApplications() throws Exception {
		String common = "Plugin_CommonFunctions";
		// A javascript: URL, a file: URL and one with no scheme are each rejected without a reply.
		for (String url : new String[] {"javascript:alert(1)", "file:///sdcard/app.html", "localhost/app"}) {
			assertEquals("", page.exec(common, "mLoadApplication", Page.args("applicationUrl", url)));
		}
		assertTrue(page.exec(common, "mLoadApplication", "[]").startsWith("F09 cb s"));
		// Nothing was loaded into cwvApps, so its URL is still null.
		assertNull(page.loodo.cwvApps.getUrl());
		page.assertMainViewShown();

		// An upper-case scheme is accepted, so the scheme check ignores case.
		assertEquals("", page.exec(common, "mLoadApplication", Page.args("applicationUrl", "HTTP://localhost:8081/app")));
		Page.loaded(page.loodo.cwvApps);
		assertEquals("HTTP://localhost:8081/app", page.loodo.cwvApps.getUrl());
		assertEquals(View.VISIBLE, page.loodo.mTabs.getVisibility());
		assertEquals(View.VISIBLE, page.loodo.cwvApps.getVisibility());
		assertEquals(View.GONE, page.loodo.cwvMain.getVisibility());
	}

	@Test
	public void showsTheMainView() {
		page.loodo.LoadApplication("https://localhost:8081/app");
		Page.loaded(page.loodo.cwvApps);
		assertEquals("", page.exec("Plugin_CommonFunctions", "mShowLoodo", "[]"));
		page.assertMainViewShown();
	}

	@Test
	public void reloadsTheMainPage() {
		page.loodo.LoadApplication("https://localhost:8081/app");
		Page.loaded(page.loodo.cwvApps);
		assertEquals("", page.exec("Plugin_CommonFunctions", "mLoadLoodo", "[]"));
		assertEquals(page.url, page.loodo.cwvMain.getUrl());
		page.assertMainViewShown();
	}

	@Test
	public void reloadApplicationNeedsAReason() throws Exception {
		String reload = "Plugin_Reload";
		// An argument object without reason fails with the JSON lookup's own message.
		assertEquals("F09 cb sNo value for reason", page.exec(reload, "reloadApplication", "[{}]"));
		assertEquals(INVALID, page.exec(reload, "reload", "[]"));
		// cwvMain still holds the javascript: call loaded on resume, so neither failed call
		// reloaded the page.
		assertTrue(page.loodo.cwvMain.getUrl().startsWith("javascript:"));

		assertEquals("S01 cb sOK", page.exec(reload, "reloadApplication", Page.args("reason", "session ended")));
		assertEquals(page.url, page.loodo.cwvMain.getUrl());
		page.assertMainViewShown();
	}

	@Test
	public void showsAnAlert() throws Exception {
		// The shown text is Saved, taken out of ["Saved"], and the reply is an empty success
		// string.
		assertEquals("S01 cb s", page.exec("Plugin_CommonFunctions", "mShowAlert", Page.args("msg", "[\"Saved\"]")));
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}

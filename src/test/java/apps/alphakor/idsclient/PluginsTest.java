package apps.alphakor.idsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page's calls to the plugins that res/xml/config.xml registers. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
	private static final String INVALID = "F09 cb sInvalid action";
	private Page page;
	private Loodo loodo;

	@Before
	public void open() {
		page = new Page();
		loodo = page.loodo;
	}

	@After
	public void close() {
		page.close();
	}

	@Test
	public void keepsTheAuthToken() throws Exception {
		String auth = "Plugin_Authentication";
		SharedPreferences prefs = loodo.getSharedPreferences(Plugin_Authentication.PREFS_NAME, 0);
		assertEquals("S01 cb s", page.exec(auth, "mGetAuthToken", "[]"));

		assertEquals("", page.exec(auth, "mSetAuthToken", Page.args("userAuthToken", "[\"to\\ken\"]")));
		assertEquals("token", prefs.getString("UserAuthToken", null));
		assertEquals("S01 cb stoken", page.exec(auth, "mGetAuthToken", "[]"));

		assertEquals("", page.exec(auth, "mClearAuthToken", "[]"));
		assertEquals("", prefs.getString("UserAuthToken", null));

		assertEquals(INVALID, page.exec(auth, "mDropAuthToken", "[]"));
		assertTrue(page.exec(auth, "mSetAuthToken", "[]").startsWith("F09 cb s"));
		assertEquals("", prefs.getString("UserAuthToken", null));
	}

	@Test
	public void loadsOnlyWebApplications() throws Exception {
		String common = "Plugin_CommonFunctions";
		for (String url : new String[] {"javascript:alert(1)", "file:///sdcard/app.html", "localhost/app"}) {
			assertEquals(INVALID, page.exec(common, "mLoadApplication", Page.args("applicationUrl", url)));
		}
		assertTrue(page.exec(common, "mLoadApplication", "[]").startsWith("F09 cb s"));
		assertNull(loodo.cwvApps.getUrl());
		Page.assertMainViewShown(loodo);

		assertEquals(INVALID, page.exec(common, "mLoadApplication", Page.args("applicationUrl", "HTTP://localhost:8081/app")));
		Page.loaded(loodo.cwvApps);
		assertEquals("HTTP://localhost:8081/app", loodo.cwvApps.getUrl());
		assertEquals(View.VISIBLE, loodo.mTabs.getVisibility());
		assertEquals(View.VISIBLE, loodo.cwvApps.getVisibility());
		assertEquals(View.GONE, loodo.cwvMain.getVisibility());
	}

	@Test
	public void showsTheMainView() {
		loodo.LoadApplication("https://localhost:8081/app");
		Page.loaded(loodo.cwvApps);
		assertEquals(INVALID, page.exec("Plugin_CommonFunctions", "mShowLoodo", "[]"));
		Page.assertMainViewShown(loodo);
	}

	@Test
	public void reloadsTheMainPage() {
		loodo.LoadApplication("https://localhost:8081/app");
		Page.loaded(loodo.cwvApps);
		assertEquals(INVALID, page.exec("Plugin_CommonFunctions", "mLoadLoodo", "[]"));
		assertEquals(page.url, loodo.cwvMain.getUrl());
		Page.assertMainViewShown(loodo);
	}

	@Test
	public void reloadApplicationNeedsAReason() throws Exception {
		String reload = "Plugin_Reload";
		assertEquals("F09 cb sNo value for reason", page.exec(reload, "reloadApplication", "[{}]"));
		assertEquals(INVALID, page.exec(reload, "reload", "[]"));
		assertTrue(loodo.cwvMain.getUrl().startsWith("javascript:"));

		assertEquals("S01 cb sOK", page.exec(reload, "reloadApplication", Page.args("reason", "session ended")));
		assertEquals(page.url, loodo.cwvMain.getUrl());
		Page.assertMainViewShown(loodo);
	}

	@Test
	public void showsAnAlert() throws Exception {
		assertEquals("S01 cb s", page.exec("Plugin_CommonFunctions", "mShowAlert", Page.args("msg", "[\"Saved\"]")));
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}

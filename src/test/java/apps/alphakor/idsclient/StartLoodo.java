package apps.alphakor.idsclient;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start on this machine: Robolectric, the host here, opens Loodo as the launcher does
 * and the screen it then holds is printed. Run with: mvn -q test -Dtest=StartLoodo
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoodo {

	@Test
	public void start() {
		ActivityController<Loodo> controller = Robolectric.buildActivity(Loodo.class).create();
		Loodo loodo = controller.get();
		// Read before resume, which loads a javascript: call into cwvMain.
		String page = loodo.cwvMain.getUrl();
		controller.start().postCreate(null).resume().visible();

		System.out.println("Loodo is open.");
		System.out.println("  " + loodo.txtHome.getText() + " control: " + shown(loodo.txtHome));
		System.out.println("  main view: " + shown(loodo.cwvMain) + ", page " + page
				+ " (Cordova shows the view once the page is ready)");
		System.out.println("  tabs: " + shown(loodo.mTabs) + ", applications view: " + shown(loodo.cwvApps));
		System.out.println("  user agent: " + loodo.cwvMain.getSettings().getUserAgentString());
		controller.pause().stop().destroy();
	}

	private static String shown(View view) {
		return view.getVisibility() == View.VISIBLE ? "shown" : view.getVisibility() == View.GONE ? "gone" : "hidden";
	}
}

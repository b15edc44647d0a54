/*
 * Lets web content drive the host Loodo activity. Its actions open an application view, return to
 * the main view, reload the main page, or show a toast. execute matches the action name, casts the
 * Cordova activity to Loodo and calls the matching view method. Names that match no branch reach
 * the methodFound check and get "Invalid action".
 */
package apps.alphakor.idsclient;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.Config;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Plugin_CommonFunctions extends CordovaPlugin {

	public static final String PREFS_NAME = "MyPrefsFile";

	public static final String GET_LOCATION = "mGetLocation";
	public static final String SHOW_ALERT = "mShowAlert";
	public static final String SHOW_CONNECTIONLOST_REDIRECT = "mShowConnectionLostAlertAndRedirect";

	public static final String LOAD_APPLICATION = "mLoadApplication";
	public static final String SHOW_LOODO = "mShowLoodo";
	public static final String LOAD_LOODO = "mLoadLoodo";
	
	public Plugin_CommonFunctions() {
	}

	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean methodFound = false;
		try {
			// Only the alert action reports success; the view actions send no reply.
			if (LOAD_APPLICATION.equals(action)) {
				methodFound = true;
				// Pick up parameters
				JSONObject arg_object = args.getJSONObject(0);
				// If the cleaned URL fails isLoadableUrl, nothing is loaded and no callback is
				// sent, yet methodFound stays true.
				String applicationUrl = Loodo.StandardizeInput(arg_object.getString("applicationUrl"));
				if (isLoadableUrl(applicationUrl)) {
					Loodo ma = ((Loodo) cordova.getActivity());
					ma.LoadApplication(applicationUrl);
				}
			} else if (SHOW_LOODO.equals(action)) {
				methodFound = true;

				Loodo ma = ((Loodo) cordova.getActivity());
				ma.ShowLoodo();
			} else if (LOAD_LOODO.equals(action)) {
				methodFound = true;

				Loodo ma = ((Loodo) cordova.getActivity());
				// Passing false makes LoadLoodo hide cwvApps and show cwvMain after it reloads the
				// page.
				boolean isFirstRun = false;
				ma.LoadLoodo(isFirstRun);
			} else if (SHOW_ALERT.equals(action)){
				methodFound = true;
				JSONObject arg_object = args.getJSONObject(0);
		        Context context = cordova.getActivity().getBaseContext();
		        int duration = Toast.LENGTH_LONG;
		        
		        // The message is cleaned the same way as URLs and shown for the long toast
		        // duration.
		        Toast toast = Toast.makeText(context, Loodo.StandardizeInput(arg_object.getString("msg")), duration);
		        toast.show();
		        callbackContext.success(""); // Thread-safe.
			}

			// This check sits after the whole chain, so it runs only when no branch matched.
			if (!methodFound){
				callbackContext.error("Invalid action");
			}
		} catch (Exception e) {
			System.err.println("Exception: " + e.getMessage());
			callbackContext.error(e.getMessage());
			methodFound = false;
		}
		return methodFound;
	}

	private static boolean isLoadableUrl(String url) {
		// A string with no scheme, such as "apps/index.html", parses to a null scheme and is
		// rejected.
		String scheme = Uri.parse(url).getScheme();
		if (scheme == null) {
			return false;
		}
		// Locale.US keeps lowercasing independent of the device locale, so "HTTPS" matches
		// "https". The URL must also pass Cordova's whitelist.
		scheme = scheme.toLowerCase(Locale.US);
		return ("http".equals(scheme) || "https".equals(scheme)) && Config.isUrlWhiteListed(url);
	}

}

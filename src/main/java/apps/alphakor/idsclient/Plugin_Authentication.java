/*
 * Gives the web page three Cordova actions that save, read and clear a user auth token. The token
 * is kept under the key "UserAuthToken" in the activity's private "MyPrefsFile" preferences.
 * execute picks the helper by action name. Clearing saves an empty string, so a read after a clear
 * returns "" just as when nothing was ever stored. Each handled path answers the callback with
 * success or an error.
 */
package apps.alphakor.idsclient;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Plugin_Authentication extends CordovaPlugin {

	
	public static final String PREFS_NAME = "MyPrefsFile";

	public static final String SET_AUTH_TOKEN = "mSetAuthToken";
	public static final String GET_AUTH_TOKEN = "mGetAuthToken";
	public static final String CLEAR_AUTH_TOKEN = "mClearAuthToken";
	
	private Boolean gcmRegisteredCalled = false;
	
	public Plugin_Authentication() {
	}

	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean methodFound = false;
		try {
			
			if (SET_AUTH_TOKEN.equals(action)) {
				methodFound = true;
				// Pick up parameters
				JSONObject arg_object = args.getJSONObject(0);
				// StandardizeInput removes double quotes, backslashes and square brackets, so
				// ["ab\"c"] is saved as abc.
				String userAuthToken = Loodo.StandardizeInput(arg_object.getString("userAuthToken"));
				
				// setUserAuthToken calls back with success once the token is saved, else with an error.
				setUserAuthToken(userAuthToken, callbackContext);
			} else if (GET_AUTH_TOKEN.equals(action)) {
				methodFound = true;
				getUserAuthToken(callbackContext);
			} else if (CLEAR_AUTH_TOKEN.equals(action)) {
				methodFound = true;
				clearAuthToken(callbackContext);
				
			} else {
				callbackContext.error("Invalid action");
			} 			
		} catch (Exception e) {
			System.err.println("Exception: " + e.getMessage());
			callbackContext.error(e.getMessage());
			methodFound = false;
		}
		// After any caught exception this is false, even for a known action whose error was
		// already sent.
		return methodFound;
	}
	
	public void getUserAuthToken(CallbackContext callbackContext) {
		
		try {

				SharedPreferences settings = cordova.getActivity().getSharedPreferences(
						PREFS_NAME, Context.MODE_PRIVATE);
				
				// A missing key gives the "" default, the same value a clear leaves behind.
				String userAuthToken = settings.getString("UserAuthToken", "");
				callbackContext.success(userAuthToken);
			
		}

		catch (Exception e) {
			// A failed read is also reported as success with "", so the page cannot tell it apart
			// from having no token.
			callbackContext.success("");
		}
	}
	
	public void clearAuthToken(CallbackContext callbackContext) {

		try {
			// The key is overwritten with "" rather than removed. setUserAuthToken catches its own
			// exceptions and answers the callback itself.
			setUserAuthToken("", callbackContext);
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getMessage());
		}
	}
	

	
	private void setUserAuthToken(String userAuthToken, CallbackContext callbackContext) {
		
			try {

				SharedPreferences settings = cordova.getActivity().getSharedPreferences(
						PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("UserAuthToken", userAuthToken);

				// Commit the edits!
				if (editor.commit()) {
					callbackContext.success(); // Thread-safe.
				} else {
					callbackContext.error("The auth token was not saved");
				}
				
			
			}

			
			catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(e.getMessage());
			}
	}


}

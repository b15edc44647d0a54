/*
 * Handles one action, reloadApplication, which reloads the main page in the host Loodo activity
 * and then reports success. Any other action name gets "Invalid action".
 */
package apps.alphakor.idsclient;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Plugin_Reload extends CordovaPlugin {

	public static final String RELOAD_APPLICATION = "reloadApplication";
	
	public Plugin_Reload() {
	}

	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean methodFound = false;
		try {
			if (RELOAD_APPLICATION.equals(action)) {
				methodFound = true;
				// Pick up parameters
				JSONObject arg_object = args.getJSONObject(0);
		        
				ReloadApplication(arg_object);
				// Success is sent once the reload has been requested; LoadLoodo posts it through
				// runOnUiThread, so the page may not have loaded yet.
				callbackContext.success(); // Thread-safe.
			} else {
				callbackContext.error("Invalid action");
			} 
		} catch (Exception e) {
			System.err.println("Exception: " + e.getMessage());
			callbackContext.error(e.getMessage());
			methodFound = false;
		}
		return methodFound;
	}
	
	/**
	 * Needs a "reason" string in the first argument. If it is absent, getString throws a
	 * JSONException, which execute turns into an error before any reload happens.
	 */
	private void ReloadApplication(JSONObject arg_object) throws JSONException {
		
		// Fails when no reason is given
		arg_object.getString("reason");

		
		Loodo ma = (Loodo)this.cordova.getActivity();
		// Passing false makes LoadLoodo hide cwvApps and show cwvMain after reloading.
		boolean isFirstRun = false;
		ma.LoadLoodo(isFirstRun);

	}
	
}

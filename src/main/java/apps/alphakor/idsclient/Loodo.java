package apps.alphakor.idsclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;

/**
 * Hosts two CordovaWebViews. cwvMain shows the page from R.string.webapp_url and cwvApps shows
 * loaded applications. ShowLoodo and LoadApplication switch which one is visible, together with
 * the tab strip.
 */
public class Loodo extends CordovaActivity implements CordovaInterface {
	
	CordovaWebView cwvMain;
	CordovaWebView cwvApps;
	static int loadAppTimeout = 60 * 1000;
	String TAG = "MainActivity-ActionBarTest";
	TextView txtHome;
	TabWidget mTabs;
	private boolean bound;
	private boolean volumedownBound;
	private boolean volumeupBound;
	private boolean mAlternateTitle = false;
	/** Set when a page has finished loading about:blank, until the "exit" that Cordova posts next. */
	private boolean blankLoaded;
	 @Override
	 public Activity getActivity() {
	        return this;
	 }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.loodo);
        
        
        cwvMain = findViewById(R.id.cwvMain);
        cwvApps = findViewById(R.id.cwvApps);
        
        // Appending to the existing agent string keeps the platform default and adds a marker that
        // pages can look for.
        cwvMain.getSettings().setUserAgentString(cwvMain.getSettings().getUserAgentString() + " kor.ids.android");
        cwvApps.getSettings().setUserAgentString(cwvApps.getSettings().getUserAgentString() + " kor.ids.android");
        
        cwvApps.getSettings().setJavaScriptEnabled(true);
        
        mTabs = findViewById(android.R.id.tabs);
        
        txtHome = findViewById(R.id.txtHome);
    
        // Created before the first page load, so plugins calling getThreadPool() get a pool
        // instead of null.
        this.threadPool = Executors.newCachedThreadPool();
        
        boolean isFirstRun = true;
        LoadLoodo(isFirstRun);
        
        txtHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Blanks cwvApps and returns to the main view. onMessage drops cwvApps history once the
            	// blank page has loaded, so the next application starts without back-navigation into
            	// the previous one.
            	LoadApplication("about:blank");
	        	ShowLoodo();
            }
          });
        
        
    }

 
    
	@Override
	protected void onPause() {
		super.onPause();
		// The page receives its pause event before the plugins are paused.
		cwvMain.loadUrl("javascript:try{cordova.fireDocumentEvent('pause');}catch(e){console.log('exception firing pause event from native');};");
		if (cwvMain.pluginManager != null) {
                cwvMain.pluginManager.onPause(true);
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (cwvMain != null) {
			cwvMain.loadUrl("javascript:try{cordova.fireDocumentEvent('resume');}catch(e){console.log('exception firing resume event from native');};");
			if (cwvMain.pluginManager != null) {
				cwvMain.pluginManager.onResume(true);
			}
		}
	}
	
	/**
	 * Called when the activity is to be shut down. Shutdown the WebView. 
	 */
	@Override
	public void onDestroy() {
		LOG.d(TAG,"onDestroy()");
		super.onDestroy();

    	// The destroy channel is queued before the page is replaced with about:blank, so page
    	// handlers run while the app is still loaded.
    	if (cwvMain != null) {
    		cwvMain.loadUrl("javascript:try{cordova.require('cordova/channel').onDestroy.fire();}catch(e){console.log('exception firing destroy event from native');};");
    		cwvMain.loadUrl("about:blank");
    		cwvMain.handleDestroy();
    	}
    	// cwvApps has plugins only once an application was loaded.
    	if (cwvApps != null && cwvApps.pluginManager != null) {
    		cwvApps.handleDestroy();
    	}
	}
	
	/**
     * Called when a message is sent to plugin.
     * 
     * @param id            The message id
     * @param data          The message data
     * @return              Object to stop propagation or null
     */
    @Override
    public Object onMessage(String id, Object data) {

		LOG.d(TAG, "onMessage(" + id + "," + data + ")");

		// Only "exit" finishes the activity, except the one that Cordova posts right after a page
		// finishes loading about:blank, as Home's blank page in cwvApps does. Every message returns
		// null, so propagation is never stopped.
		if ("onPageFinished".equals(id) && "about:blank".equals(data)) {
			// The blank page is current only now, so clearing leaves no way back into the application.
			cwvApps.clearHistory();
			blankLoaded = true;
		} else if ("exit".equals(id)) {
			if (!blankLoaded) {
				super.finish();
			}
			blankLoaded = false;
		}

		return null;
	}
	
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//Forward to plugins
        if (cwvMain != null && cwvMain.pluginManager != null)
        	cwvMain.pluginManager.onNewIntent(intent);
	}
    
    
    /** Keep track of the plugin so we can send it onActivityResult */
    private CordovaPlugin activityResultCallback;

    private Object keepRunning;
    private Object activityResultKeepRunning;
    
    // Plugin to call when activity result is received
    
    @Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    /**
     * Launch an activity for which you would like a result when it finished. When this activity exits,
     * your onActivityResult() method will be called.
     * 
     * @param command           The command object
     * @param intent            The intent to start
     * @param requestCode       The request code that is passed to callback to identify the activity
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // Remembers the plugin so that onActivityResult can forward the result. The old
        // keepRunning is saved before it is forced to false for a non-null plugin.
        this.activityResultCallback = command;
        this.activityResultKeepRunning = this.keepRunning;
        
        // If multitasking turned on, then disable it for activities that return results
        if (command != null) {
        	this.keepRunning = false;
        }
        
        // Start activity
        super.startActivityForResult(intent, requestCode);
    }

    @Override
	public void cancelLoadUrl() {
		
	}

	@Override
	public ExecutorService getThreadPool() {
		return this.threadPool;
	}

	 @Override
	 @Deprecated
	 public Context getContext() {
	        return this;
	 }

	 /**
	  * Called when an activity you launched exits, giving you the requestCode you started it with,
	  * the resultCode it returned, and any additional data from it. 
	  * 
	  * @param requestCode		The request code originally supplied to startActivityForResult(), 
	  * 						allowing you to identify who this result came from.
	  * @param resultCode		The integer result code returned by the child activity through its setResult().
	  * @param intent			An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	        super.onActivityResult(requestCode, resultCode, intent);
	        // Results go to the last plugin registered, whatever the requestCode. Nothing is
	        // forwarded when no plugin is set.
	        CordovaPlugin callback = activityResultCallback;
	        if (callback != null) {
	                callback.onActivityResult(requestCode, resultCode, intent);
	        }
	 }
	    
	private ExecutorService threadPool;
	 
	  /**
	   * Hides the tabs and cwvApps and shows cwvMain. The work is posted to the UI thread, so
	   * plugin threads can call this.
	   */
	  public void ShowLoodo() {

			runOnUiThread(new Runnable() {
		        @Override
		        public void run() { 	
		        	
		        	mTabs.setVisibility(View.GONE);
		        	cwvApps.setVisibility(View.GONE);
		        	cwvMain.setVisibility(View.VISIBLE);
		        }
			});

	  }
	  
	  /**
	   * Loads the web app page into cwvMain on the UI thread. With isFirstRun false it also hides
	   * cwvApps and shows cwvMain. On first run the layout's visibility is kept.
	   */
	  public void LoadLoodo(boolean isFirstRun) {
		  
			final String urlIDSAppPage = getString(R.string.webapp_url);
	
			runOnUiThread(new Runnable() {
		        @Override
		        public void run() { 	
		        	
		        	mTabs.setVisibility(View.GONE);
		        	
		        	if (isFirstRun) {
		        		cwvMain.loadUrl(urlIDSAppPage);
		        							        		
		        	}
		        	else {
		        		cwvMain.loadUrl(urlIDSAppPage);
		        		cwvApps.setVisibility(View.GONE);
			        	cwvMain.setVisibility(View.VISIBLE);
		        	}
		        	
		        }
			});

	  }
	  

	  /**
	   * Shows the tabs and cwvApps, hides cwvMain, then loads url. The steps run on the UI thread
	   * in that order.
	   */
	  public void LoadApplication(final String url) {

			runOnUiThread(new Runnable() {
		        @Override
		        public void run() { 	
		        	
		        	
		        	mTabs.setVisibility(View.VISIBLE);
		        	cwvApps.setVisibility(View.VISIBLE);
		        	cwvMain.setVisibility(View.GONE);
		        	cwvApps.loadUrl(url);
		        	
		        }
			});

	  }
	  
	  /**
	   * Removes every double quote, backslash and square bracket. For example, ["a\"b"] becomes
	   * ab. A null input throws NullPointerException.
	   */
	  public static String StandardizeInput(String input) {
			return input.replace("\"", "").replace("\\", "").replace("[", "").replace("]", "");
		}
	  

}

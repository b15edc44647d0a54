/*
 * Tests whether a host answers by opening a TCP connection to it on port 80 within five seconds.
 * The outcome is kept in fields: reachable, and isTimeout for whether a failure was a timeout. The
 * socket is closed on every path.
 */
package apps.alphakor.idsclient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class InternetChecker {
   String _pingURL;
   boolean reachable = false;
   boolean isTimeout = false;
  InternetChecker(String pingURL) {
	  
	 _pingURL = pingURL; 
  }
  
  public boolean checkInternetConnectivity() {
	int timeoutMS = 5000;
	reachable = false;
	 Socket sock = null;
    try {
        sock = new Socket();
        // _pingURL is taken as a host name or address, not a full URL. If the name cannot be
        // resolved, connect throws UnknownHostException.
        sock.connect(new InetSocketAddress(_pingURL, 80), timeoutMS);
        reachable = true;
    } catch (SocketTimeoutException ex) {
        isTimeout = true;
        reachable = false;
        // handle timeout
        ex.printStackTrace();
    } catch (UnknownHostException ex) {
        isTimeout = false;
        reachable = false;
        // handle UnknownHost
        ex.printStackTrace();
    } catch (IOException ex) {
        isTimeout = false;
        reachable = false;
        // handle IO
        ex.printStackTrace();
    }catch (Exception ex) {
        isTimeout = false;
        reachable = false;
        ex.printStackTrace();
    } finally {
        // Closing can itself fail; that error is ignored so the method still returns the result it
        // recorded.
        if (sock != null) try {
            sock.close();
        } catch (IOException e) {}
    }
	 return reachable;
  }

}

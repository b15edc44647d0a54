/*
 * Checks that InternetChecker reports a connection when a loopback address accepts on port 80, and
 * neither reachable nor timeout when the port refuses or the name cannot resolve.
 */
package apps.alphakor.idsclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/** Only loopback addresses are used; port 80 needs root, as CI has. */
public class InternetCheckerTest {

	@Test
	public void reachableWhenPort80Accepts() throws Exception {
		try (ServerSocket listener = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.2"))) {
			assertTrue(new InternetChecker("127.0.0.2").checkInternetConnectivity());
		}
	}

	@Test
	public void unreachableWhenRefusedOrUnknown() {
		for (String host : new String[] {"127.0.0.3", "nosuchhost.invalid"}) {
			InternetChecker checker = new InternetChecker(host);
			assertFalse(checker.checkInternetConnectivity());
			assertFalse(checker.reachable);
			assertFalse(checker.isTimeout);
		}
	}
}

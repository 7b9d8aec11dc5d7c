/*
 * Runs SDKCommunication's three reports against a local MarketServer and checks the return codes
 * and the fields the server recorded. Plain HTTP reaches the server because the JVM proxy
 * properties point at its port for the length of each test.
 */
package com.telmezo.market.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Map;

import marketserver.MarketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKCommunicationTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private MarketServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take a free port, which is then read back for the proxy setting.
		server = new MarketServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
		server.stop();
		// Clearing the proxy keeps later tests in the same JVM from sending HTTP to a stopped
		// server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void reportsReachServerWithAppIdFromManifest() {
		assertEquals(1, SDKCommunication.sendSetupMessage(app));
		assertEquals(1, SDKCommunication.sendStartMessage(app));
		assertEquals(1, SDKCommunication.sendRegistMessage(app, "player1"));
		assertEquals(3, server.messages.size());
		String[] types = {"101", "102", "103"};
		for (int i = 0; i < 3; i++) {
			Map<String, String> message = server.messages.get(i);
			assertEquals(types[i], message.get("type"));
			// Each message carries the manifest's app id and an empty device id, since SDKUtils
			// gives "" when the phone service yields no id.
			assertEquals("1001", message.get("appId"));
			assertEquals("", message.get("deviceId"));
		}
		assertEquals("player1", server.messages.get(2).get("userName"));
	}

	@Test
	public void registrationWithoutUserNameIsRefused() {
		assertEquals(0, SDKCommunication.sendRegistMessage(app, null));
	}

	@Test
	public void noServerGivesMinusOne() {
		server.stop();
		assertEquals(-1, SDKCommunication.sendSetupMessage(app));
	}
}

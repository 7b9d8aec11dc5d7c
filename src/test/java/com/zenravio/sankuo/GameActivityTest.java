/*
 * Drives GameApplication under Robolectric: start-up cleanup by a stored version record, platform
 * config applied on a frame, commands from other threads held until a frame, script calls through
 * invokeFunction and the back key. Script functions are reached by hash code, so withHash builds a
 * name for each and call asserts the call was handled; frame advances the main looper by 16 ms.
 */
package com.zenravio.sankuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.AdaResource;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.zenravio.sankuo.npc.GameApplication;

import engine.Config;
import engine.detail.Value;

import game.GameManager;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	// Hash codes of the script names that invokeFunction knows; the names themselves stay hidden.
	static final int SHARE = 2054217684, NETWORK_TYPE = -2031559549, RESULT = -542156326, STATE = -1626702538,
			ACTION = -65120089, FIXED = -1416707117, DEVICE_ID = 1959477130, SHARE_RESULT = 1482933689;

	private GameApplication game;

	/**
	 * Some string with that hash code: its characters are the hash's base-31 digits.
	 */
	public static String withHash(int hash) {
		// Widening as unsigned turns a negative hash such as -1 into 4294967295; seven base-31
		// digits cover every such value, since 31^7 is about 27.5 billion.
		long rest = hash & 0xFFFFFFFFL;
		char[] digits = new char[7];
		// Digits fill from the right, so String.hashCode, which sums s[i]*31^(n-1-i) with int
		// overflow, gives the hash back: for 32 the chars are 0,0,0,0,0,1,1 and 1*31+1 = 32.
		for (int i = 6; i >= 0; i--) {
			digits[i] = (char) (rest % 31);
			rest /= 31;
		}
		return new String(digits);
	}

	public static Value call(com.zenravio.sankuo.Application app, int hash, Value... args) {
		// invokeFunction writes into result in place and returns whether it handled the name; the
		// empty name answers false.
		Value result = new Value(-1);
		assertTrue(app.invokeFunction(withHash(hash), args, result));
		return result;
	}

	static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	@Before
	public void start() {
		game = Robolectric.buildActivity(GameApplication.class).setup().get();
	}

	@Test
	public void startWipesBaseDirectoryOnlyWhileStoredVersionIsNotFour() throws Exception {
		// A file in the base directory survives a restart while the clearversion record exists;
		// once the record is deleted, the next start empties the directory.
		File marker = new File(AdaResource.getBaseDirectory(), "old.dat");
		assertTrue(marker.createNewFile());
		Robolectric.buildActivity(GameApplication.class).setup();
		assertTrue(marker.exists());

		new File(RuntimeEnvironment.getApplication().getFilesDir(), "clearversion").delete();
		Robolectric.buildActivity(GameApplication.class).setup();
		assertFalse(marker.exists());
	}

	@Test
	public void startSetsOsAndNextFrameAppliesPlatformConfig() {
		Map<String, Object> config = ReflectionHelpers.getStaticField(Config.class, "values");
		// Config keeps its values in a static map, so clearing it drops what the @Before launch
		// already set.
		config.clear();
		Robolectric.buildActivity(GameApplication.class).create();
		assertEquals(1, config.get("OS"));
		assertFalse(Config.getBoolean("AppUserBBS"));
		frame();
		assertTrue(Config.getBoolean("AppUserBBS"));
		assertEquals(500, config.get("Agent"));
		assertEquals(0, config.get("Channel"));
	}

	@Test
	public void commandsFromAnotherThreadRunOnAFrame() throws Exception {
		GameManager manager = ReflectionHelpers.getField(game, "gameManager");
		AdaResource loaded = manager.resource;
		// putAction from a worker thread only queues the command; the resource object stays the
		// same until a frame runs it on the main thread.
		Thread thread = new Thread(() -> game.putAction(new Object[]{"RestartGame"}));
		thread.start();
		thread.join();
		assertTrue(manager.resource == loaded);
		frame();
		assertNotNull(manager.resource);
		assertNotSame(loaded, manager.resource);

		thread = new Thread(() -> game.putAction(new Object[]{"ExitGame"}));
		thread.start();
		thread.join();
		assertFalse(game.isFinishing());
		frame();
		assertTrue(game.isFinishing());
	}

	@Test
	public void scriptCallsAnswerAsWritten() throws Exception {
		assertFalse(game.invokeFunction("", new Value[0], new Value(0)));
		assertEquals(4, call(game, FIXED).getInt());

		call(game, SHARE, new Value(1), new Value("text"), new Value(0), new Value(""));
		assertEquals(2, call(game, SHARE_RESULT).getInt());

		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// mTypeName is set by reflection next to TYPE_WIFI. With it NETWORK_TYPE answers 2, and
		// with no active network it answers 0.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		assertEquals(2, call(game, NETWORK_TYPE).getInt());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(0, call(game, NETWORK_TYPE).getInt());

		assertEquals("", call(game, DEVICE_ID).getString());
		// Without READ_PHONE_STATE the device id comes back empty; granting it and setting a
		// shadow id lets the value through.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		assertEquals("860000000000001", call(game, DEVICE_ID).getString());

		// A zip check without arguments fails on its worker thread and answers "false".
		call(game, ACTION, new Value("upzipPatch"), new Value(0));
		// State 1 counts as still working: polls every 10 ms for up to 5 s, then expects state 3
		// and a list result (type 5) whose first item reads false.
		long end = System.currentTimeMillis() + 5000;
		while (call(game, STATE).getInt() == 1 && System.currentTimeMillis() < end) Thread.sleep(10);
		assertEquals(3, call(game, STATE).getInt());
		Value result = call(game, RESULT);
		assertEquals(5, result.getType());
		assertEquals("false", result.getList().get(0).toString());
	}

	@Test
	public void backExitsUnlessPlatformChecksExit() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With AppWillCheckExit true, back is left to the platform and the activity keeps running;
		// with it false, back finishes the activity.
		Config.setBoolean("AppWillCheckExit", true);
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(game.isFinishing());
		Config.setBoolean("AppWillCheckExit", false);
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(game.isFinishing());
	}
}

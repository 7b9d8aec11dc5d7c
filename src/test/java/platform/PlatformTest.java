/*
 * Exercises Platform's actions on a running GameApplication: payment through WebDialog, pay
 * outcomes read from pageResult, the overlay web view, full-screen restore, the forum link, file
 * downloads and patch zips. Work runs asynchronously, so awaitState polls getState while it is
 * State_Doing, idling the main looper, for up to ten seconds. base is the external files path with
 * a trailing slash, and the relative paths given to the actions resolve against it.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.unionpay.uppay.PayActivity;
import com.zenravio.sankuo.npc.GameApplication;
import com.zenravio.sankuo.npc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

	/**
	 * The page URL below takes index 5 as mid, 6 as money, 2 as agent and 4 as serverid; the other
	 * entries do not appear in it.
	 */
	private static final Object[] PAY = {"url", "1", "7", "500", "9", "42", "600", "gold", "@@1"};

	private GameApplication game;
	private Platform platform;
	private String base;

	@Before
	public void start() {
		game = Robolectric.buildActivity(GameApplication.class).setup().get();
		platform = ReflectionHelpers.getField(game, "platform");
		base = game.getExternalFilesDir(null).getAbsolutePath() + "/";
	}

	/**
	 * Returns the settled state, or State_Doing after ten seconds; idling between sleeps lets
	 * callbacks posted to the main thread run.
	 */
	private int awaitState() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (platform.getState() == Platform.State_Doing && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return platform.getState();
	}

	private static String md5(byte[] data) throws Exception {
		// Hex MD5 padded to 32 digits, because BigInteger drops leading zeros; signum 1 keeps the
		// digest positive.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private WebDialog openDialog() {
		WebDialog dialog = new WebDialog(game, "https://payment.shop.example/pay.php");
		dialog.show();
		return dialog;
	}

	private static WebView webView(WebDialog dialog) {
		return ReflectionHelpers.getField(dialog, "mWebView");
	}

	@Test
	public void payOpensPaymentPageAndResultEndsIt() {
		// Pay enters State_Doing at once; the dialog shows only after the main looper runs.
		platform.doAction("Pay", PAY);
		assertEquals(Platform.State_Doing, platform.getState());
		idle();
		WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("https://payment.shop.example/pay.php?mid=42&money=600&os=android&agent=7&serverid=9",
				shadowOf(webView(dialog)).getLastLoadedUrl());

		// Result takes request code, result code and intent. An OK result with pay_result SUCCESS
		// succeeds, while "fail" or a cancelled result with a null intent fails.
		platform.doAction("Result", new Object[]{1, Activity.RESULT_OK, new Intent().putExtra("pay_result", "SUCCESS")});
		assertEquals(Platform.State_Success, platform.getState());
		platform.doAction("Pay", PAY);
		platform.doAction("Result", new Object[]{1, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail")});
		assertEquals(Platform.State_Fail, platform.getState());
		platform.doAction("Pay", PAY);
		platform.doAction("Result", new Object[]{1, Activity.RESULT_CANCELED, null});
		assertEquals(Platform.State_Fail, platform.getState());

		platform.doAction("Pay", PAY);
		// Initialize during a pending payment sets the state to success.
		platform.doAction("Initialize", null);
		assertEquals(Platform.State_Success, platform.getState());
	}

	@Test
	public void unionPayOutcomeStartsPayActivityWhoseAnswerReachesResult() {
		platform.doAction("Pay", PAY);
		idle();
		// Setting pageResult has no effect until getState reads it. That read handles the unionpay
		// outcome by starting PayActivity for a result while the state stays Doing.
		Platform.pageResult = "sankuopay:unionpay:TN123";
		assertEquals(Platform.State_Doing, platform.getState());
		Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), request.getComponent().getClassName());

		Activity pay = Robolectric.buildActivity(PayActivity.class, request).setup().get();
		// Passing the pay activity's result back to the game reaches Result, which ends in failure
		// here.
		shadowOf(game).receiveResult(request, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals(Platform.State_Fail, platform.getState());
	}

	@Test
	public void alipayOutcomeStartsPayTaskAndCancelledPageFails() throws Exception {
		platform.doAction("Pay", PAY);
		idle();
		Platform.pageResult = "sankuopay:alipaydirect:ORDER-1";
		// This getState call handles the alipaydirect outcome. The order id reaches the PayTask
		// log asynchronously, so the log is polled for up to five seconds.
		platform.getState();
		long end = System.currentTimeMillis() + 5000;
		while (ShadowLog.getLogsForTag("PayTask").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10);
		assertTrue(ShadowLog.getLogsForTag("PayTask").get(0).msg.contains("ORDER-1"));
		assertEquals(Platform.State_Fail, awaitState());

		platform.doAction("Pay", PAY);
		idle();
		// An empty page result fails at once, without any waiting.
		Platform.pageResult = "";
		assertEquals(Platform.State_Fail, platform.getState());
	}

	@Test
	public void startAliPayShowsOverlayThatTakesThePageOutcome() {
		Platform.pageResult = null;
		Platform.startAliPay("https://pay.shop.example/alipay");
		ViewGroup content = game.findViewById(android.R.id.content);
		View overlay = content.getChildAt(content.getChildCount() - 1);
		assertTrue(overlay instanceof Platform.GameWebView);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		WebView web = ReflectionHelpers.getField(overlay, "webView");
		assertEquals("https://pay.shop.example/alipay", shadowOf(web).getLastLoadedUrl());

		// A percent-encoded sankuopay link is intercepted: its decoded text goes into pageResult
		// and the overlay is removed from the content view.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sankuopay%3Aalipaydirect%3AX");
		assertEquals("sankuopay:alipaydirect:X", Platform.pageResult);
		assertEquals(-1, content.indexOfChild(overlay));
	}

	@Test
	public void immersiveModeComesBackWithinTwoSeconds() {
		View decor = game.getWindow().getDecorView();
		decor.setSystemUiVisibility(0);
		// Full-screen flags cleared on the decor view come back within two seconds of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(Platform.getFullScreenState(), decor.getSystemUiVisibility());
	}

	@Test
	public void bbsOpensForumInBrowser() {
		platform.doAction("BBS", null);
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.shop.example", browser.getDataString());
	}

	@Test
	public void microFileUpdateDownloadsFilesIntoDestination() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Serves "content of <name>" for each path under /patch/. Names starting with missing get
		// 404, and names starting with cut announce 100 more bytes than are sent, so the client
		// sees a short body.
		server.createContext("/patch/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/patch/".length());
			byte[] body = ("content of " + name).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(name.startsWith("missing") ? 404 : 200, body.length + (name.startsWith("cut") ? 100 : 0));
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/patch";
			// Arguments are the root URL, a folder under base, then file names; each name is
			// fetched from root/name into base/dl/name, and result[0] reports true.
			platform.doAction("MicroFileUpdate", new Object[]{root, "dl", "a.txt", "b.txt"});
			assertEquals(Platform.State_Success, awaitState());
			assertEquals("true", platform.getResult()[0]);
			assertEquals("content of a.txt", new String(Files.readAllBytes(new File(base + "dl/a.txt").toPath()), StandardCharsets.UTF_8));
			assertEquals("content of b.txt", new String(Files.readAllBytes(new File(base + "dl/b.txt").toPath()), StandardCharsets.UTF_8));

			// The lower-case action name works too; this second run over the existing files
			// succeeds with result false.
			platform.doAction("microfileupdate", new Object[]{root, "dl", "a.txt", "b.txt"});
			assertEquals(Platform.State_Success, awaitState());
			assertEquals("false", platform.getResult()[0]);

			// A 404 fails the update and leaves no file behind.
			platform.doAction("MicroFileUpdate", new Object[]{root, "dl", "missing.txt"});
			assertEquals(Platform.State_Fail, awaitState());
			assertFalse(new File(base + "dl/missing.txt").exists());

			// The cut download is tried twice; both runs fail and leave no file, so nothing kept
			// from the first run makes the second pass.
			for (int i = 0; i < 2; i++) {
				platform.doAction("MicroFileUpdate", new Object[]{root, "dl", "cut.txt"});
				assertEquals(Platform.State_Fail, awaitState());
				assertFalse(new File(base + "dl/cut.txt").exists());
			}
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Writes u.zip under base/patch/v2 with data/x.txt and a fileMD5AndPath.txt line of backslash
	 * path, comma, MD5. A wrong listedMd5 lets a test break the per-file check.
	 */
	private File writePatchZip(String listedMd5) throws Exception {
		File zip = new File(base + "patch/v2/u.zip");
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("data/x.txt"));
			out.write("patched".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("fileMD5AndPath.txt"));
			out.write(("\\data\\x.txt," + listedMd5).getBytes(StandardCharsets.UTF_8));
		}
		return zip;
	}

	@Test
	public void upzipPatchUnpacksCheckedZipIntoBaseDirectory() throws Exception {
		File zip = writePatchZip(md5("patched".getBytes(StandardCharsets.UTF_8)));
		// Takes the zip path relative to base and the whole zip's MD5, given here in upper case.
		// On success the entries land under base and the zip is deleted.
		platform.doAction("upzipPatch", new Object[]{"patch/v2/u.zip", md5(Files.readAllBytes(zip.toPath())).toUpperCase()});
		assertEquals(Platform.State_Success, awaitState());
		assertEquals("true", platform.getResult()[0]);
		assertEquals("patched", new String(Files.readAllBytes(new File(base + "data/x.txt").toPath()), StandardCharsets.UTF_8));
		assertFalse(zip.exists());
	}

	@Test
	public void upzipPatchDeletesZipWithWrongMd5AndRefusesPathsOutsideBaseOrUncopiedFiles() throws Exception {
		File zip = writePatchZip("0");
		// A zip MD5 mismatch fails, deletes the zip and unpacks nothing.
		platform.doAction("upzipPatch", new Object[]{"patch/v2/u.zip", "00000000000000000000000000000000"});
		assertEquals(Platform.State_Fail, awaitState());
		assertEquals("false", platform.getResult()[0]);
		assertFalse(zip.exists());
		assertFalse(new File(base + "data/x.txt").exists());

		platform.doAction("upzipPatch", new Object[]{"../outside/u.zip", "0"});
		assertEquals(Platform.State_Fail, awaitState());

		File nested = new File(base + "patch/v2/n.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(nested))) {
			out.putNextEntry(new ZipEntry("data/x.txt"));
			out.write("patched".getBytes(StandardCharsets.UTF_8));
		}
		// A folder at data/x.txt blocks writing the entry. This zip has no fileMD5AndPath.txt and
		// passes its MD5 check, yet result[0] is false.
		new File(base + "data/x.txt").mkdirs();
		platform.doAction("upzipPatch", new Object[]{"patch/v2/n.zip", md5(Files.readAllBytes(nested.toPath()))});
		assertEquals(Platform.State_Success, awaitState());
		assertEquals("false", platform.getResult()[0]);
	}

	@Test
	public void webDialogClosesOnReturnPagesAndErrorsAndHandsAppLinksOn() {
		// Return pages RM.php and RW.php, with or without a query, are consumed by the client and
		// close the dialog.
		for (String url : new String[]{"https://pay.shop.example/Static/Platform/V1/AliPay/RM.php",
				"https://pay.shop.example/Static/Platform/V1/AliPay/RW.php?order=1"}) {
			WebDialog dialog = openDialog();
			WebView web = webView(dialog);
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
			assertFalse(url, dialog.isShowing());
		}

		WebDialog failing = openDialog();
		shadowOf(webView(failing)).getWebViewClient().onReceivedError(webView(failing), -2, "offline", "https://x");
		assertFalse(failing.isShowing());

		for (String url : new String[]{"weixin://pay?id=1", "alipays://platformapi", "mailto://a@shop.example", "tel://10086"}) {
			WebDialog dialog = openDialog();
			WebView web = webView(dialog);
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
			Intent handedOn = shadowOf(game).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, handedOn.getAction());
			assertEquals(url, handedOn.getDataString());
			assertFalse(url, dialog.isShowing());
		}

		WebDialog dialog = openDialog();
		dialog.findViewById(R.id.iamge_webdialog_exit).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void webDialogFollowsOtherLinksWithRefererAndSizeSettings() {
		WebDialog dialog = openDialog();
		WebView web = webView(dialog);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// tel: without // is not handed out: the dialog loads it itself with a Referer header and
		// starts nothing.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals("tel:10086", shadowOf(web).getLastLoadedUrl());
		assertEquals("https://newpayment.shop.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(game).getNextStartedActivity());

		// The values 10 and 20 show up as DIMENSIONS_DIFF_LANDSCAPE[0] and
		// DIMENSIONS_DIFF_PORTRAIT[1]. showTitle is still true after a call without a fourth
		// entry, and "false" leaves new dialogs with no exit button.
		WebDialog.setDimensions0(new Object[]{"size", "10", "20"});
		assertTrue(WebDialog.showTitle);
		WebDialog.setDimensions0(new Object[]{"size", "10", "20", "false"});
		try {
			assertNull(openDialog().findViewById(R.id.iamge_webdialog_exit));
			assertEquals(10f, WebDialog.DIMENSIONS_DIFF_LANDSCAPE[0], 0f);
			assertEquals(20f, WebDialog.DIMENSIONS_DIFF_PORTRAIT[1], 0f);
		} finally {
			// These settings are static and outlive the test, so they are reset to 80, 80 and
			// true.
			WebDialog.setDimensions0(new Object[]{"size", "80", "80", "true"});
		}
	}
}

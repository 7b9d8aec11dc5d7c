/*
 * Checks the share path of every channel's Application activity and every WXEntryActivity callback
 * found in the source tree. classesNamed discovers them by walking src/main/java, so the counts 32
 * and 34 change when a channel is added or removed. share calls the SHARE script function and
 * returns the activity it started, and Application.shareResult is the static that both sides
 * write.
 */
package com.zenravio.sankuo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.AdaResource;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import engine.detail.Value;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private static final String CALLBACK = "com.zenravio.sankuo.npc.wxapi.WXEntryActivity";

	/**
	 * The classes of that simple name in the project's sources, but for the base Application.
	 */
	static List<Class<? extends Activity>> classesNamed(String name) throws Exception {
		// The path is relative to the working directory, so the tests run from the module root;
		// file paths become class names by turning separators into dots and dropping .java.
		Path root = Paths.get("src/main/java");
		try (Stream<Path> files = Files.walk(root)) {
			List<String> names = files.filter(f -> f.getFileName().toString().equals(name + ".java"))
					.map(f -> root.relativize(f).toString().replace(File.separatorChar, '.').replaceAll("\\.java$", ""))
					.filter(n -> !n.equals(com.zenravio.sankuo.Application.class.getName()))
					.sorted().collect(Collectors.toList());
			List<Class<? extends Activity>> classes = new ArrayList<>();
			// Sorted names give a fixed build order; asSubclass throws ClassCastException for a
			// same-named class that is not an Activity.
			for (String n : names) classes.add(Class.forName(n).asSubclass(Activity.class));
			return classes;
		}
	}

	private static Intent share(Activity app, boolean picture, String resource) {
		GameActivityTest.call((com.zenravio.sankuo.Application) app, GameActivityTest.SHARE, new Value(1),
				new Value("share text"), new Value(picture ? 1 : 0), new Value(resource));
		// Null when the share started no activity, as for a missing picture.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void everyChannelSharesTextAndPictureToWeChat() throws Exception {
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		List<Class<? extends Activity>> apps = classesNamed("Application");
		assertEquals(32, apps.size());
		for (Class<? extends Activity> cls : apps) {
			Activity app = Robolectric.buildActivity(cls).setup().get();

			// Presetting 2 makes the drop to 0 show that this share wrote the result.
			Application.shareResult = 2;
			Intent text = share(app, false, "");
			assertEquals(cls.getName(), 0, Application.shareResult);
			assertEquals(cls.getName(), CALLBACK, text.getComponent().getClassName());

			// A picture share copies the named resource to screenshot.png in the base directory;
			// deleting that file first proves the copy comes from this share.
			AdaResource.setFileContent("pic.png", png.toByteArray(), false);
			new File(AdaResource.getBaseDirectory(), "screenshot.png").delete();
			Intent picture = share(app, true, "pic.png");
			assertEquals(cls.getName(), 0, Application.shareResult);
			assertEquals(cls.getName(), CALLBACK, picture.getComponent().getClassName());
			assertArrayEquals(png.toByteArray(),
					Files.readAllBytes(Paths.get(AdaResource.getBaseDirectory(), "screenshot.png")));

			// A resource that does not exist gives 3 and starts nothing.
			Intent stale = share(app, true, "missing.png");
			assertEquals(cls.getName(), 3, Application.shareResult);
			assertNull(cls.getName(), stale);
		}
	}

	@Test
	public void everyCallbackRecordsWeChatsAnswerAndCloses() throws Exception {
		Activity app = Robolectric.buildActivity(com.zenravio.sankuo.npc.Application.class).setup().get();
		Intent answer = share(app, false, "");
		// The share intent resolves to an alias whose target is the ppw callback, so answer is
		// reused for every callback class by setting the class explicitly.
		assertEquals(ShareTest.class.getName(), "com.zenravio.sankuo.ppw.wxapi.WXEntryActivity",
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0).activityInfo.targetActivity);

		List<Class<? extends Activity>> callbacks = classesNamed("WXEntryActivity");
		assertEquals(34, callbacks.size());
		for (Class<? extends Activity> cls : callbacks) {
			Application.shareResult = 0;
			// Launching a callback with the share intent records 1 and finishes it; launching one
			// with no intent and passing a BaseResp with errCode -2 records 2 and finishes it.
			Activity ok = Robolectric.buildActivity(cls, new Intent(answer).setClass(app, cls)).setup().get();
			assertEquals(cls.getName(), 1, Application.shareResult);
			assertTrue(cls.getName(), ok.isFinishing());

			Activity failed = Robolectric.buildActivity(cls).setup().get();
			assertFalse(failed.isFinishing());
			BaseResp denied = new BaseResp();
			denied.errCode = -2;
			((IWXAPIEventHandler) failed).onResp(denied);
			assertEquals(cls.getName(), 2, Application.shareResult);
			assertTrue(cls.getName(), failed.isFinishing());
		}
	}

	@Test
	public void refusedSendGivesThree() {
		com.zenravio.sankuo.npc.Application app =
				Robolectric.buildActivity(com.zenravio.sankuo.npc.Application.class).setup().get();
		// An api created with the app id "unregistered" refuses the send, which records 3.
		ReflectionHelpers.setField(app, "api", WXAPIFactory.createWXAPI(app, "unregistered", false));
		share(app, false, "");
		assertEquals(3, Application.shareResult);
	}
}

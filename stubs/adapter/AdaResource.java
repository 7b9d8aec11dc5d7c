/*
 * Stand-in for the game engine's resources; the engine is not part of this project. Files in the
 * base directory (the app's external files folder, where patches land too) come before the
 * packaged assets of the same name.
 */
package adapter;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AdaResource {

	private static Context context;

	static void init(Context appContext) {
		context = appContext;
	}

	public static String getBaseDirectory() {
		return context.getExternalFilesDir(null).getAbsolutePath() + "/";
	}

	/**
	 * Throws when neither the base directory nor the assets hold the name.
	 */
	public static InputStream getResourceContent(String name) throws IOException {
		File file = new File(getBaseDirectory(), name);
		if (file.isFile()) {
			return new FileInputStream(file);
		}
		return context.getAssets().open(name);
	}

	/**
	 * Writes the bytes to the named file in the base directory, appended when append is true.
	 */
	public static void setFileContent(String name, byte[] data, boolean append) throws IOException {
		File file = new File(getBaseDirectory(), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file, append);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public static void clearBaseDirectory() {
		File[] files = new File(getBaseDirectory()).listFiles();
		if (files != null) {
			for (File file : files) {
				delete(file);
			}
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * The engine frees its loaded resources here; the stand-in loads none.
	 */
	public void release() {
	}
}

package com.renladex;

import java.io.File;

public class FileUtil {

    /**
     * True when the folder exists or was made; false when the path is a file or cannot be made.
     */
    public static boolean createOrExistsDir(String path) {
        File dir = new File(path);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }
}

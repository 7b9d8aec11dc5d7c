/*
 * Extracts a zip archive into a temporary directory, copies that directory to its final location
 * and checks the copies against an MD5 list. When the copy or the check fails, both directories
 * are removed. unZipFile drives the flow: each entry must resolve inside the temporary directory,
 * then copyFolder, validateFinalFiles, readDescFile and getFileMD5 do the copy and the check. The
 * list is fileMD5AndPath.txt in the temporary directory, with one "relative path,md5" pair per
 * line; if the file is absent, the check is skipped. Most methods report failure by returning
 * false or null rather than throwing.
 */
package com.renladex;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileManager {

	/**
	 * Joined with "zip" so that only a file whose name ends in ".zip" is deleted.
	 */
	final static String endStr = ".";
	
	/**
	 * Returns true once the archive is extracted and, when tempPath is a directory, copied to
	 * finalPath and validated. Any failure returns false; an exception also deletes tempPath.
	 */
	public static boolean unZipFile(String zipPath, String tempPath, String finalPath, boolean isDeleteZip) throws IOException {

		try (ZipFile zipFile = new ZipFile(zipPath)) {
			Enumeration e = zipFile.entries();
			String zipEntryName = null;
			while (e.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) e.nextElement();
				zipEntryName = zipEntry.getName();
				String finalName = tempPath + "/" + zipEntryName;
				// Runs before anything is written for the entry. An entry such as "../x" throws,
				// and the catch below then deletes tempPath and returns false.
				checkEntryInside(tempPath, zipEntryName);
				if (zipEntry.isDirectory()) {
					File unzipFile = new File(finalName);
					boolean mkdirs = true;
					if (!unzipFile.exists()) {
						mkdirs = unzipFile.mkdirs();
					}
					if (!mkdirs) {
						return false;
					}
					continue;
				} else {
					File unzipFile = new File(tempPath);
					boolean mkdirs = true;
					if (!unzipFile.exists()) {
						mkdirs = unzipFile.mkdirs();
					}
					if (!mkdirs) {
						return false;
					}
					unzipFile = new File(tempPath, zipEntryName);
					File parentFile = new File(unzipFile.getParent());
					if (!parentFile.exists()) {
						mkdirs = parentFile.mkdirs();
					}
					if (!mkdirs) {
						return false;
					}
					try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(unzipFile));
							BufferedInputStream bi = new BufferedInputStream(zipFile.getInputStream(zipEntry))) {
						byte[] readContent = new byte[1024];
						int readCount = bi.read(readContent);
						while (readCount != -1) {
							os.write(readContent, 0, readCount);
							readCount = bi.read(readContent);
						}
					}
				}
			}
			zipFile.close();
			// The archive is deleted as soon as extraction finishes, before the copy and the
			// check.
			if (isDeleteZip) {
				File zipTempPath = new File(zipPath);
				if (zipTempPath.exists()) {
					if (zipTempPath.getName().endsWith(endStr + "zip")) {
						zipTempPath.delete();
					}
				}
			}
			// zipEntryName stays null only for an archive with no entries; that case fails even
			// though the zip may already have been deleted.
			if (zipEntryName == null) {
				return false;
			}
			Log.i("SdkInvoker", "当前文件路径：" + tempPath);
			// 如果下载资源-文件-解压完成之后有一个目录，则复制这个查找
			if (new File(tempPath).isDirectory()) {
				boolean copyFolderResult = FileManager.copyFolder(tempPath, finalPath);
				// Reads the MD5 list from tempPath but hashes the copies in finalPath.
				boolean validateFinalFiles = validateFinalFiles(tempPath, finalPath);
				if (copyFolderResult && validateFinalFiles) {
					if (isDeleteZip) {
						File zipTempPath = new File(zipPath);
						if (zipTempPath.exists()) {
							if (zipTempPath.getName().endsWith(endStr + "zip")) {
								zipTempPath.delete();
							}
						}
					}

				} else {
					// Removing both trees leaves no half-copied or unverified result behind.
					deleteDirs(finalPath);
					deleteDirs(tempPath);
					return false;
				}
				// copyFolderResult is always true here, because a false result took the else
				// branch.
				return copyFolderResult;
			} else {
				return true;
			}
		} catch (Exception e) {
			Log.i("", "解压失败");
			deleteDirs(tempPath);
			return false;
		}
	}

	/**
	 * Compares canonical paths, which resolve "..", so an entry escaping basePath is caught. The
	 * trailing separator on the prefix stops "/tmp/ab" from matching base "/tmp/a".
	 */
	private static void checkEntryInside(String basePath, String entryName) throws IOException {
		String base = new File(basePath).getCanonicalPath();
		String target = new File(basePath, entryName).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: " + entryName);
		}
	}

	/**
	 * Deletes a file or a directory tree depth first. A missing path counts as deleted and returns
	 * true.
	 */
	public static boolean deleteDirs(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			return true;
		}

		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			// listFiles returns null when the directory cannot be listed; nothing is deleted in
			// that case.
			if (files == null) {
				return false;
			}
			boolean success = true;
			for (File file : files) {
				// The recursive call is made before success is tested, so every child is attempted
				// even after one fails. Once false, success stays false.
				if (!deleteDirs(file.getAbsolutePath()) || !success) {
					success = false;
				} else {
					success = true;
				}
			}
			try {
				boolean delete = dir.delete();
				return success && delete;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		} else {
			try {
				return dir.delete();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Copies the contents of sourcePath recursively into finalPath, creating it if needed and
	 * overwriting files of the same name. It stops at the first failure and leaves what was
	 * already copied. A missing source gives a null list, and the resulting exception is caught as
	 * false.
	 */
	public static boolean copyFolder(String sourcePath, String finalPath) {

		try {
			File newPath = new File(finalPath);
			if (!newPath.exists()) {
				boolean mkdirs = newPath.mkdirs();
				if (!mkdirs) {
					Log.e("--Method--", "copyFolder: cannot create directory.");
					return false;
				}
			}
			File sourceDir = new File(sourcePath);
			String[] file = sourceDir.list();
			String temp = "";
			for (String string : file) {
				if (sourcePath.endsWith(File.separator)) {
					temp = sourcePath + string;
				} else {
					temp = sourcePath + File.separator + string;
				}
				File oldfile = new File(temp);
				if (oldfile.isDirectory()) {
					if (!copyFolder(sourcePath+"/"+string,finalPath+"/"+string)) {
						return false;
					}
				} else {
					if (!oldfile.exists()) {
						Log.e("--Method--", "copyFolder:  oldFile not exist.");
						return false;
					} else if (!oldfile.isFile()) {
						Log.e("--Method--", "copyFolder:  oldFile not file.");
						return false;
					} else if (!oldfile.canRead()) {
						Log.e("--Method--", "copyFolder:  oldFile cannot read.");
						return false;
					}
					try (FileInputStream fileInputStream = new FileInputStream(oldfile);
							FileOutputStream fileOutputStream = new FileOutputStream(finalPath + "/" + (oldfile.getName()))) {
						byte[] buffer = new byte[1024];
						int byteread = 0;
						while ((byteread = fileInputStream.read(buffer)) != -1) {
							fileOutputStream.write(buffer, 0, byteread);
						}
						fileOutputStream.flush();
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns true when no list exists. Returns false for an empty or unreadable list, a line
	 * without exactly one comma, or any file whose hash does not match or cannot be read.
	 */
	public static boolean validateFinalFiles(String tempPath, String finalPath) {
		Log.i("tempPath", tempPath);
		List<String> list = readDescFile(tempPath);
		String pathname;
		if (list == null) {
			Log.e("--Method--", "validateFinalFiles: descFile not exist.");
			return true;
		} else if (list.size() == 0) {
			Log.e("--Method--", "validateFinalFiles:  descFile cannot read.");
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			String str = list.get(i);
			String[] split = str.split(",");
			if (split.length != 2) {
				Log.e("--Method--", "validateFinalFiles:  desc not correct:" + str);
				return false;
			}
			// Backslashes become '/'. When finalPath ends in a separator, the entry's first
			// character is dropped: finalPath "/res/" with entry "\a\b.png" gives "/res/a/b.png".
			split[0] = split[0].replaceAll("\\\\", "/");
			if (finalPath.endsWith(File.separator)) {
				pathname = finalPath + split[0].substring(1);
			} else {
				pathname = finalPath + split[0];
			}
			String desMD5 = split[1];
			String fileMD5 = FileManager.getFileMD5(pathname);
			// The listed hash must match exactly, and getFileMD5 yields lowercase hex, so an
			// uppercase hash fails. A missing file gives null and also fails.
			if (desMD5 != null && desMD5.equals(fileMD5)) {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns null when fileMD5AndPath.txt is missing or not a regular file; otherwise returns its
	 * lines in order.
	 */
	public static List<String> readDescFile(String tempPath) {
		File file;
		if (tempPath.endsWith(File.separator)) {
			file = new File(tempPath + "fileMD5AndPath.txt");
		} else {
			file = new File(tempPath + File.separator + "fileMD5AndPath.txt");
		}
		if (!file.exists()) {
			Log.e("--Method--", "validateFinalFiles:  tempPath not exists.");
			return null;
		} else if (!file.isFile()) {
			Log.e("--Method--", "validateFinalFiles:  tempPath is not File.");
			return null;
		}
		List<String> arrayList = new ArrayList<String>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line ="";
			while ((line = br.readLine()) != null) {
				arrayList.add(line);
			}
			br.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// An unread remainder would pass as a shorter list; an empty one fails validation.
			arrayList.clear();
		}
		return arrayList;
	}
	
	/**
	 * Returns the file's MD5 as 32 lowercase hex digits, or null for a null path, a missing or
	 * non-regular file, or any read error.
	 */
	public static String getFileMD5(String filePath) {
		if (filePath == null) {
			return null;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		} else if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return bytesToHexString(digest.digest());
	}
	
	/**
	 * Masks each byte to 0-255 and writes it as two lowercase hex digits: 0x0A gives "0a" and -1
	 * gives "ff". Returns null for null or empty input.
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
}

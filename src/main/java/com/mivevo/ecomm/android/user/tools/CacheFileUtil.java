/*
 * Reads and writes small UTF-8 text cache files. readFile returns null on any failure, while
 * writeFile creates the folder and overwrites the file, passing IOExceptions on to its caller.
 */
package com.mivevo.ecomm.android.user.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small text cache files, such as the advertisement list kept for offline start, at the path the
 * caller names.
 */
public class CacheFileUtil {

	/**
	 * 读取缓存文件内容；文件不存在或读取失败时返回null
	 */
	public static String readFile(Context context, String path) {
		File file = new File(path);
		// Also returns null when the path names a folder.
		if (!file.isFile())
			return null;
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Decodes with UTF-8, the same encoding writeFile uses.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 写入缓存文件，覆盖原有内容
	 */
	public static void writeFile(Context context, String dir, String fileName, String content) throws IOException {
		File folder = new File(dir);
		// The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
		// below throws instead.
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}

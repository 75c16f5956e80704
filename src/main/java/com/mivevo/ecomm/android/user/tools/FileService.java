package com.mivevo.ecomm.android.user.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File helpers for the app's folders on external storage: downloading and saving images, and
 * clearing folders.
 */
public class FileService {

	/**
	 * 删除文件夹及其下所有文件；不存在时不做处理
	 */
	public static void deleteDir(String path) {
		File dir = new File(path);
		if (!dir.exists())
			return;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDir(file.getPath());
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}

	/**
	 * Clears the sub-folders of dir and returns the bytes freed. Files directly in dir and .apk
	 * files anywhere below it are kept, like the top-level pass in SettingActivity.
	 */
	public static long deleteDir2(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null)
			return 0;
		for (File file : files) {
			if (file.isDirectory()) {
				size += deleteTree(file);
			}
		}
		return size;
	}

	private static long deleteTree(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					size += deleteTree(file);
				} else if (!file.getName().endsWith(".apk")) {
					long l = file.length();
					if (file.delete())
						size += l;
				}
			}
		}
		// A folder still holding an .apk is not empty, so this delete leaves it in place.
		dir.delete();
		return size;
	}

	/**
	 * 下载url的内容；失败时返回空数组
	 */
	public static byte[] getHtmlByteArray(String url) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return new byte[0];
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return out.toByteArray();
	}

	/**
	 * Saves bitmap as path + name, creating the folder first. Type 1 (product and advertisement
	 * pictures) is stored as JPEG, type 2 (user pictures) as PNG.
	 */
	public static void imagewritetosd(String path, String name, Bitmap bitmap, int type) throws IOException {
		File dir = new File(path);
		if (!dir.exists() && !dir.mkdirs())
			throw new IOException("cannot create " + path);
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			if (type == 2) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.flush();
		} finally {
			out.close();
		}
	}
}

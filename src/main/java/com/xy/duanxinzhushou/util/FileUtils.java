/*
 * Static helpers that test for, delete and open local files, and that fetch a URL over HTTP into a
 * file. downFile clears any old target, opens the connection stream, copies it to disk through
 * downFileFromInput, and deletes the target again on failure. Paths are joined by plain
 * concatenation, so path must end with a separator.
 */
package com.xy.duanxinzhushou.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileUtils {

	/**
	 * 判断文件是否存在
	 */
	public static boolean isFileExists(String sPath) {
		boolean flag = false;
		File file = new File(sPath);
		// isFile() is false for directories and missing paths, so the result is true only for an
		// existing regular file.
		if (file.isFile() && file.exists()) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 根据URL获得输入流
	 */
	public static InputStream getInputStreamFromURL(String urlStr) {
		InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			// Failures are printed and swallowed, so the caller gets null, and the caller must
			// close any stream it does get.
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * 下载文件
	 */
	public static int downFile(String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		int ret = -1;
		try {
			if (isFileExists(path + fileName)) {
				deleteFile(path + fileName);
			}
			inputStream = getInputStreamFromURL(urlStr);
			// A null stream from a failed connection makes downFileFromInput return null, so this
			// method removes the empty or partial file and returns -1.
			File file = downFileFromInput(path, fileName, inputStream);

			if (file == null) {
				deleteFile(path + fileName);
				return ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (isFileExists(path + fileName)) {
				deleteFile(path + fileName);
			}
			return ret;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns 0 on success and -1 on any failure.
		ret = 0;
		return ret;
	}

	public static File downFileFromInput(String path, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			file = new File(path + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			int readSize = 0;
			// Copies 1024 bytes at a time until read reports end of stream; the input stream is
			// left open for the caller to close.
			while ((readSize = input.read(buffer)) > 0) {
				output.write(buffer, 0, readSize);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception yields null after the output is closed, which can leave a partial file
			// on disk for the caller to remove.
			return null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile(String sPath) {
		boolean flag = false;
		if (!StringUtils.isNull(sPath)) {
			File file = new File(sPath);
			// 路径为文件且不为空则进行删除
			if (file.isFile() && file.exists()) {
				file.delete();
				// The flag reports that a regular file was found; the value returned by delete()
				// is not consulted.
				flag = true;
			}
		}
		return flag;
	}

	public static InputStream getInputStreamFromFile(String path) {
		InputStream inputStream = null;
		try {
			File targetFile = new File(path);
			// Returns null when the file cannot be opened, for example when it does not exist; the
			// caller must close a stream it gets.
			inputStream = new FileInputStream(targetFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}
}

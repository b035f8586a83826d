/*
 * Keeps analytics records in append-only text files under the app's files directory, one file per
 * kind: run time, event, report, not-real report and sale. Writes append a UTF-8 line ending in
 * CRLF. Reads rename the file to a _temp copy and return its contents, so new writes start a fresh
 * file while the copy is being sent. After sending, afterSendSuccess deletes the copy, and
 * afterSendFailed appends the read data back to the live file before deleting it. initFilePath
 * must run first so the path fields point at real files.
 */
package com.xy.duanxinzhushou.analyse;

import android.content.Context;
import android.util.Log;

import com.xy.duanxinzhushou.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作工具类.
 */
public class AnalyticsDataManager {

	/**
	 * These stay empty until initFilePath fills them, and every read and write goes through them.
	 */
	public static String runTimeFilePath = "";
	public static String eventFilePath = "";
	public static String reportFilePath = "";
	public static String reportNotRealFilePath = "";
	public static String reportSaleFilePath = "";

	/**
	 * An exception partway leaves the earlier paths set and the later ones empty.
	 */
	public static void initFilePath(Context ctx) {
		try {
			runTimeFilePath = ctx.getFilesDir().getPath() + File.separator
					+ "runTimeFile";
			eventFilePath = ctx.getFilesDir().getPath() + File.separator
					+ "eventFile";
			reportFilePath = ctx.getFilesDir().getPath() + File.separator
					+ "reportFilePath";
			reportNotRealFilePath = ctx.getFilesDir().getPath()
					+ File.separator + "reportNotRealFilePath";
			reportSaleFilePath = ctx.getFilesDir().getPath() + File.separator
					+ "reportSaleFilePath";
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DuoquMobclickAgent", "initFilePath exception ="
					+ e.getMessage());
		}
	}

	public synchronized static void writeRunAnalyticsData(String dataString) {
		// Data that StringUtils.isNull rejects is not written.
		if (!StringUtils.isNull(dataString)) {
			try {
				writeFile(runTimeFilePath, dataString, "\r\n");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("DuoquMobclickAgent", "writeRunAnalyticsData exception ="
						+ e.getMessage());
			}
		}
	}

	public synchronized static void writeEventAnalyticsData(String dataString) {
		if (!StringUtils.isNull(dataString)) {
			try {
				writeFile(eventFilePath, dataString, "\r\n");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("DuoquMobclickAgent",
						"writeEventAnalyticsData exception =" + e.getMessage());
			}
		}
	}

	public synchronized static void writeReportData(String dataString) {
		if (!StringUtils.isNull(dataString)) {
			try {
				writeFile(reportFilePath, dataString, "\r\n");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("DuoquMobclickAgent", "writeReportData exception ="
						+ e.getMessage());
			}
		}
	}
	
	public synchronized static void writeReportNotRealData(String dataString) {
		if (!StringUtils.isNull(dataString)) {
			try {
				writeFile(reportNotRealFilePath, dataString, "\r\n");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("DuoquMobclickAgent", "writeReportNotRealData exception ="
						+ e.getMessage());
			}
		}
	}

	public synchronized static String readSessionAnalyticsData() {
		try {
			return readFile(runTimeFilePath);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DuoquMobclickAgent", "readSessionAnalyticsData exception ="
					+ e.getMessage());
			return "";
		}
	}

	public synchronized static String readEventAnalyticsData() {
		try {
			return readFile(eventFilePath);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DuoquMobclickAgent",
					"readEventAnalyticsData exception =" + e.getMessage());
			return "";
		}
	}

	public synchronized static String readReportData() {
		try {
			return readFile(reportFilePath);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DuoquMobclickAgent",
					"readReportData exception =" + e.getMessage());
			return "";
		}
	}
	
	public synchronized static String readReportNotRealData() {
		try {
			return readFile(reportNotRealFilePath);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DuoquMobclickAgent",
					"readReportNotRealData exception =" + e.getMessage());
			return "";
		}
	}

	public synchronized static void writeSaleFileData(String dataString) {
		if (!StringUtils.isNull(dataString)) {
			try {
				writeFile(reportSaleFilePath, dataString, "\r\n");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("DuoquMobclickAgent", "writeSaleFileData exception ="
						+ e.getMessage());
			}
		}
	}

	public synchronized static String readSaleFileData() {
		try {
			return readFile(reportSaleFilePath);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DuoquMobclickAgent", "readSaleFileData exception ="
					+ e.getMessage());
			return "";
		}
	}

	/**
	 * Opens the file in append mode so each call adds to the end. Returns true only if the bytes
	 * were written and false on any exception; the stream is closed in both cases.
	 */
	public synchronized static boolean writeFile(String filePath,
			String writeStr, String lineSeperator) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath, true);
			// The separator is added before encoding. afterSendFailed passes an empty separator
			// because the data it restores already ends with CRLF.
			byte[] bt = (writeStr + lineSeperator).getBytes("UTF-8");
			fos.write(bt);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException err) {
				err.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Any existing destination is deleted first, so a _temp copy left by an earlier read must go
	 * through afterSendSuccess or afterSendFailed before the next read. Returns false when the
	 * source is missing or the rename fails.
	 */
	public synchronized static boolean renameFile(String sourceFilePath,
			String destFilePath) {
		try {
			File fSource = new File(sourceFilePath);
			File fDst = new File(destFilePath);
			if (fDst.exists()) {
				fDst.delete();
			}
			return fSource.renameTo(fDst);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Not synchronized itself, but the rename runs under the class lock, so a concurrent write
	 * lands either before the rename or in a new file after it. For example, reading eventFile
	 * moves it to eventFile_temp and returns that copy's text. With no file the rename fails and
	 * "" is returned.
	 */
	public static String readFile(String filePath) {
		String destFilePath = filePath + "_temp";
		String curData = "";
		if (renameFile(filePath, destFilePath)) {
			curData = readFileData(destFilePath);
		}
		return curData;
	}

	/**
	 * Deletes only the _temp copy and leaves the live file, which may hold newer writes,
	 * untouched.
	 */
	public static void afterSendSuccess(String filePath) {
		try {
			String destFilePath = filePath + "_temp";
			File fTemp = new File(destFilePath);
			fTemp.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The copy is deleted only when the append succeeds; otherwise the data stays in _temp.
	 */
	public static void afterSendFailed(String filePath, String readData) {
		if (writeFile(filePath, readData, "")) {
			afterSendSuccess(filePath);
		}
	}

	public static String readFileData(String filePath) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			// The buffer is sized by available(), one read call is made into it, and the bytes are
			// decoded as UTF-8. Any exception gives "".
			byte[] bt = new byte[fis.available()];
			fis.read(bt);
			return new String(bt, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException err) {
				err.printStackTrace();
			}
		}
		return "";
	}
}

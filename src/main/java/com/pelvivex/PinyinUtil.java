/*
 * Looks up the pinyin for a code in an index file. The header and the pinyin code table are read
 * from the start of the file and cached against the file path. A binary search over fixed-size
 * PinYinData records, between the header's first and last record offsets, then finds the matching
 * record. That record's index is mapped to a pinyin string through the cached table. One shared
 * instance holds the cache, and clear drops both the cache and that instance.
 */
package com.pelvivex;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipInputStream;

public class PinyinUtil {
	private static PinyinUtil instance = null;
	private Hearder cacheHearder = null;
	private PinyinCode pinyinCode = null;
	private String cacheIndexFilePath;

	/**
	 * Creates the shared instance on first call; the lock on the class keeps two threads from each
	 * building one.
	 */
	public static synchronized PinyinUtil getInstance() {
		if (instance == null) {
			instance = new PinyinUtil();
		}
		return instance;
	}

	public synchronized String searchPinyin(String indexFilePath, String qStr) {
		return searchPinyin(indexFilePath, qStr, false);
	}

	/**
	 * Stream variant of the search: reads through a ZipInputStream wrapped in a DataInputStream,
	 * shares the same cache fields, and returns null after printing any exception.
	 */
	private String searchPinyin2(String indexFilePath, String qStr,
			boolean forecast) {
		String pinyin = null;
		DataInputStream dis = null;
		FileInputStream fis = null;
		ZipInputStream zis = null;
		try {
			System.out.println("qstr: " + qStr);
			// 建立文件输入流
			fis = new FileInputStream(indexFilePath);
			zis = new ZipInputStream(fis);
			dis = new DataInputStream(zis);
			if (cacheIndexFilePath == null
					|| !cacheIndexFilePath.equals(indexFilePath)) {
				cacheHearder = new Hearder();
				cacheHearder.read(dis);
				cacheHearder.print();
				pinyinCode = new PinyinCode();
				pinyinCode.read(dis);
				cacheIndexFilePath = indexFilePath;
			}

			PinYinData record = lookUP(dis, cacheHearder.firstRecordOffset,
					cacheHearder.lastRecordOffset, qStr, forecast);
			if (record != null) {
				pinyin = pinyinCode.getPinyinByIndex(record.index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return pinyin;
	}

	/**
	 * Returns null when no record matches and forecast is false, or when anything throws;
	 * exceptions are printed, not propagated.
	 */
	private String searchPinyin(String indexFilePath, String qStr,
			boolean forecast) {
		String pinyin = null;
		RandomAccessFile raf = null;
		try {
			// 读取头文件和拼音码表（按文件路径缓存）
			raf = new RandomAccessFile(indexFilePath, "r");
			// The header and code table are read back to back from offset 0 only when the path
			// changed, so the file must store the code table right after the header.
			if (cacheIndexFilePath == null
					|| !cacheIndexFilePath.equals(indexFilePath)) {
				cacheHearder = new Hearder();
				cacheHearder.read(raf);
				cacheHearder.print();
				pinyinCode = new PinyinCode();
				pinyinCode.read(raf);
				cacheIndexFilePath = indexFilePath;
			}

			// lookUP seeks to absolute offsets, so it does not matter where the header read left
			// the file pointer.
			PinYinData record = lookUP(raf, cacheHearder.firstRecordOffset,
					cacheHearder.lastRecordOffset, qStr, forecast);
			if (record != null) {
				pinyin = pinyinCode.getPinyinByIndex(record.index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return pinyin;
	}

	/**
	 * Nulls the static instance too, so the next getInstance builds a new object; an old reference
	 * still works and reloads its cache on the next search, because the cached path is now null.
	 */
	public void clear() {
		instance = null;
		cacheHearder = null;
		pinyinCode = null;
		cacheIndexFilePath = null;
	}

	private PinYinData lookUPBAK(DataInputStream raf, long startpos,
			long endpos, String qStr, boolean forecast) throws IOException {
		PinYinData record = new PinYinData();
		long seekpos = startpos;
		int count = 0;
		do {
			raf.mark((int) seekpos);
			record.read(raf);
			seekpos += record.Size();
			count++;
			if (record.getUncode().equals("6c49")) {
				record.print();
				System.out.println("count: " + count + " seekPos: " + seekpos
						+ " endpos: " + endpos);
			}
		} while (seekpos <= endpos);
		if (!forecast)
			record = null;
		return record;
	}

	// 按记录大小对齐的二分查找
	private PinYinData lookUP(RandomAccessFile raf, int startpos, int endpos,
			String qStr, boolean forecast) throws IOException {
		PinYinData record = new PinYinData();
		int seekpos;
		int res;
		long pos = startpos;
		do {
			// Takes the middle record rather than the middle byte, so each probe lands on a record
			// start. Example with startpos 100 and endpos 160: (60/6)/2*6 = 30, so seekpos is 130.
			// A larger query moves startpos to 136; a smaller one moves endpos to 124.
			seekpos = startpos + (((endpos - startpos) / record.Size()) / 2)
					* record.Size();
			int slot = (int) (seekpos - pos) / record.Size();
			raf.seek(seekpos);
			record.read(raf);
			res = record.inWhich(qStr);

			if (res > 0) {
				startpos = seekpos + record.Size();
			} else if (res < 0) {
				endpos = seekpos - record.Size();
			} else {
				return record;
			}
		} while (startpos <= endpos);
		// On a miss with forecast set, the last record probed is returned as the nearest
		// neighbour.
		if (!forecast)
			record = null;
		return record;
	}

	private PinYinData lookUP(DataInputStream raf, int startpos, int endpos,
			String qStr, boolean forecast) throws IOException {
		PinYinData record = new PinYinData();
		int seekpos;
		int res;
		long pos = startpos;
		do {
			seekpos = startpos + (((endpos - startpos) / record.Size()) / 2)
					* record.Size();
			raf.mark(seekpos);
			int slot = (int) (seekpos - pos) / record.Size();
			record.read(raf);
			res = record.inWhich(qStr);

			if (res > 0) {
				startpos = seekpos + record.Size();
			} else if (res < 0) {
				endpos = seekpos - record.Size();
			} else {
				return record;
			}
		} while (startpos <= endpos);
		if (!forecast)
			record = null;
		return record;
	}

}

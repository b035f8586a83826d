/*
 * Converts text to pinyin through a lookup table file that PinyinUtil searches.
 * UnicodeConverter.toEncodedUnicode2 splits the input into code strings, and getPy looks up the
 * first four characters of each one, keeping only the first comma-separated reading. getAllPinYin
 * joins whole readings, and getSimplePinYin joins their first letters. getPinYin returns spaced
 * uppercase readings plus their initials, and getPinYinTwo pairs readings with characters from the
 * input. initPro sets Constant2.FILE_PATH and unpacks the table that getPy reads from there.
 */
package com.xy.duanxinzhushou.util;

import android.content.Context;

import com.pelvivex.PinyinUtil;
import com.pelvivex.UnicodeConverter;
import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;

import java.io.File;
import java.io.IOException;

public class PinYin {
     
	/**
	 * Puts pinyin.bin, the table getPy reads, into Constant2.FILE_PATH from the asset pinyin.zip
	 * when it is not there yet. The table is made from pinyin4j 2.5.1's unicode_to_hanyu_pinyin.txt
	 * (BSD licence), readings without tones; its form is described in Hearder and PinyinCode.
	 */
	public static void initPro(){
		Context ctx = MyApplication.getApplication();
		if (Constant2.FILE_PATH == null) {
			Constant2.initFilePath(ctx);
		}
		if (!new File(Constant2.FILE_PATH + "pinyin.bin").exists()) {
			try {
				XyUtil.unZip(ctx.getAssets().open("pinyin.zip"), Constant2.FILE_PATH + "pinyin.zip");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void clearPro() {
		PinyinUtil.getInstance().clear();
	}


	
	/**
	 * Returns null for codes shorter than 4 characters, and "" when the table has no entry. A code
	 * longer than 6 characters keeps its tail after the first four, e.g. 7 characters "abcdxyz"
	 * gives reading + "xyz". Codes of length 5 or 6 lose their extra characters.
	 */
	private static String getPy(String uicode) {

		if(uicode.length() < 4) {
			return null;
		}
		String temp = uicode.substring(0, 4).toLowerCase();

		String res = PinyinUtil.getInstance().searchPinyin(Constant2.FILE_PATH+"/pinyin.bin",temp);
		LogManager.i("mmm", "res"+res);
		if(res == null) {
			res = "";
		} else {
			if(res.length() > 0) {
				res = res.split(",")[0];
				res = res.substring(0, res.length());
			}
		}
		if(uicode.length() > 6) {
			res = res + uicode.substring(4);
		}
		return res;
	}
	
	/**
	 * Element 0 is appended as it is, with no lookup. Later blank elements are skipped, and a
	 * later element with no code of 4 characters adds nothing.
	 */
	public static String getAllPinYin(String input) {
		String[] res = UnicodeConverter.toEncodedUnicode2(input);
		StringBuffer sb = new StringBuffer();
		if(res != null) {
			int len = res.length;
			for(int i = 0; i< len;i ++) {
				if(res[i].trim().length() == 0) {
					continue;
				}
				if(i == 0) {
					sb.append(res[i]);
				} else {
					String temp = getPy(res[i]);
					
					if(temp != null  ) {
						sb.append(temp);
					}
				}
			}
		}
		
		
		return sb.toString();
	}
	
	/**
	 * Same walk as getAllPinYin, but each later element adds only the first letter of its reading,
	 * and an empty reading adds nothing.
	 */
	public static String getSimplePinYin(String input) {
		String[] res = UnicodeConverter.toEncodedUnicode2(input);
		StringBuffer sb = new StringBuffer();
		if(res != null) {
			int len = res.length;
			for(int i = 0; i< len;i ++) {
				if(res[i].trim().length() == 0) {
					continue;
				}
				if(i == 0) {
					sb.append(res[i]);
				} else {
					String temp = getPy(res[i]);
					
					if(temp != null) {
						if(temp.length() > 0)
							sb.append(temp.substring(0,1));
					}
				}
			}
		}
		
		return sb.toString();
	}
	
	
	/**
	 * Unlike the two methods above, element 0 is looked up as well. Result [0] holds uppercase
	 * readings, each followed by a space, and [1] holds their first letters. With no reading, the
	 * code itself is uppercased and used in their place. Returns null when the converter returns
	 * null.
	 */
	public static String[] getPinYin(String input) {
		String[] res = UnicodeConverter.toEncodedUnicode2(input);
		String[] ss = null;
		if(res != null) {
			int len = res.length;
			StringBuffer sb = new StringBuffer();
			StringBuffer sb1 = new StringBuffer();
			for(int i = 0; i< len;i ++) {
				
				if(res[i].trim().length() == 0) {
					continue;
				}
				String temp = getPy(res[i]);
				if(temp != null && temp.length() > 0) {
				    temp = temp.toUpperCase();
				    sb.append(temp +" ");
				    sb1.append(temp.substring(0, 1));
				} else {    
				    res[i] = res[i].toUpperCase();
				    sb.append(res[i] + " ");
				   
				    sb1.append(res[i].substring(0, 1));
				}
			}
			ss = new String[]{sb.toString(),sb1.toString()};
		}
		return ss;
	}
	
	/**
	 * Element 0 is never written because of the i > 0 guards. Each later element i adds its
	 * reading, a space and input.substring(i-1, i), e.g. i = 2 pairs with the input's second
	 * character. Result [1] collects the first letters.
	 */
	public static String[] getPinYinTwo(String input) {
		String[] res = UnicodeConverter.toEncodedUnicode2(input);
		String[] ss = null;
		if(res != null) {
			int len = res.length;
			StringBuffer sb = new StringBuffer();
			StringBuffer sb1 = new StringBuffer();
			for(int i = 0; i< len;i ++) {
				
				LogManager.i("mmm", "res["+i+"]="+res[i] );
				if(res[i].trim().length() == 0) {
					continue;
				}
				 
				String temp = getPy(res[i]);
				 
				LogManager.i("mmm", "temp = " + temp);
				if(temp != null && temp.length() > 0) {
					temp = temp.toUpperCase();
					if(i > 0)  {
						sb.append(temp+" "+input.substring(i-1, i));
						
						sb1.append(temp.substring(0, 1));
					}
					
				} else {
					if(i > 0) {
						res[i] = res[i].toUpperCase() ;
						sb.append(res[i]+" "+input.substring(i-1,i));
						
						sb1.append(res[i].substring(0, 1));
					}
				}
			}
			ss = new String[]{sb.toString(),sb1.toString()};
		}
		return ss;
	}
}

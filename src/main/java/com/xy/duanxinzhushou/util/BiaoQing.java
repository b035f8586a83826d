/*
 * Parses and registers emoticon entries, then turns message text into spannable text where
 * recognised emoticons become image spans. loadBiaoQingData or initBiaoQing fills the shared
 * static list; loadBiaoQingData also fills iosEmoji, so Unicode emoji can be rewritten by index
 * into the bracketed tokens of iosEmojiValue. The getSpannableStringBuilder methods call
 * splitBiaoQingFromString, which cuts the text into a singly linked MyString chain of text and
 * emoticon nodes through callMyStrig, then append each node as plain, highlighted or image text.
 * loadBiaoQing and loadBiaoQingOld merge entries sharing an idsn into sorted groups, and
 * delAllBiaoQing strips alternatives from a string.
 */
package com.xy.duanxinzhushou.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.pelvivex.UnicodeConverter;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class BiaoQing {

	/**
	 * Tri-state flag: -1 means never set, 0 means enabled, 1 means disabled.
	 */
	private static byte emojiEnable = -1;

	public static void setEmojiEnable(boolean enable) {
		if (enable)
			emojiEnable = 0;
		else
			emojiEnable = 1;
	}

	/**
	 * An unset flag is switched to enabled on first read, so emoticon rendering is on by default.
	 */
	public static boolean getEmojiEnable() {
		if (emojiEnable == -1)
			setEmojiEnable(true);
		return emojiEnable == 0;
	}

	/**
	 * Shared registry read by every parsing and grouping method; loadBiaoQingData and initBiaoQing
	 * only append to it, so calling them twice duplicates entries.
	 */
	public static List<BiaoQing> list = new ArrayList<BiaoQing>();

	/**
	 * Group key: entries with equal idsn are merged by loadBiaoQing and carried into MyString
	 * nodes for the image lookup.
	 */
	String idsn;

	String type;

	/**
	 * Match strings for this entry; entries built by loadBiaoQingData hold "[type]" at index 0,
	 * and both delAllBiaoQing and the merge in loadBiaoQing skip index 0.
	 */
	List<String> bqList;

	public String getIdsn() {
		return idsn;
	}

	public void setIdsn(String idsn) {
		this.idsn = idsn;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getBqList() {
		return bqList;
	}

	public void setBqList(List<String> bqList) {
		this.bqList = bqList;
	}

	public void addBiaoQingString(String biaoQing) {
		if (bqList == null)
			bqList = new ArrayList<String>();
		bqList.add(biaoQing);
	}

	/**
	 * Creates the list even when the argument is null or empty, so a merged group always has a
	 * non-null bqList.
	 */
	public void addBiaoQingList(List<String> biaoQing) {
		if (bqList == null)
			bqList = new ArrayList<String>();
		if (biaoQing != null && !biaoQing.isEmpty())
			bqList.addAll(biaoQing);
	}

	/**
	 * Filled by initIOSBiaoQing; while empty, splitBiaoQingFromString rewrites no Unicode emoji.
	 * Its entries pair by index with iosEmojiValue, and both arrays hold 35 items.
	 */
	public static String[] iosEmoji = new String[0];

	// iosEmoji 中每个表情按相同下标替换成的文本
	public static String[] iosEmojiValue = { "[\u03a2\u0426]", "[\u01b2\ufffd\ufffd]", "[\u026b]",
			"[\ufffd\ufffd\ufffd\ufffd]", "[\ufffd\ufffd\ufffd\ufffd]", "[\ufffd\ufffd\ufffd\ufffd]",
			"[\ufffd\ufffd\ufffd\ufffd]", "[\u02ef]", "[\ufffd\ufffd\ufffd]", "[\ufffd\ufffd\u016d]",
			"[\ufffd\ufffd\u01a4]", "[\ufffd\ufffd\ufffd\ufffd]", "[\ufffd\ufffd\ufffd\ufffd]", "[\ufffd\u0479\ufffd]",
			"[\ufffd\u4eb9]", "[\u0375\u0426]", "[\ufffd\u0270\ufffd]", "[\ufffd\ufffd]", "[\ufffd\ufffd\ufffd\ufffd]",
			"[\ufffd\ufffd\ufffd\ufffd]", "[\ufffd\u0734\ufffd\ufffd\ufffd]", "[\ufffd\ufffd\u0426]",
			"[\u03af\ufffd\ufffd]", "[\ufffd\ufffd\ufffd\ufffd\ufffd]", "[\ufffd\ufffd\ufffd\ufffd]", "[\ufffd\ufffd]",
			"[\u00f5\ufffd\ufffd]", "[\u02be\ufffd\ufffd]", "[\ufffd\ufffd\ufffd\ufffd]", "[\ufffd\ufffd\ufffd\ufffd]",
			"[\u01ff]", "[\u02a4\ufffd\ufffd]", "[\u022d\u0377]", "[\ufffd\ufffd\ufffd\ufffd]", "[OK]" };

	/**
	 * Each emoji literal is run through UnicodeConverter.fromEncodedUnicode and the result stored
	 * at the same index, keeping the pairing with iosEmojiValue.
	 */
	public static void initIOSBiaoQing() {
		String emojo[] = { "\ud83d\ude0a", "\ud83d\ude15", "\ud83d\ude0d",
				"\ud83d\ude33", "\ud83d\ude02", "\ud83d\ude1a", "\ud83d\ude37",
				"\ud83d\udca4", "\ud83d\ude2d", "\ud83d\ude21", "\ud83d\ude0b",
				"\ud83d\ude2c", "\ud83d\ude27", "\ud83d\ude23", "\ud83d\ude05",
				"\ud83d\ude09", "\ud83d\ude1b", "\ud83d\ude34", "\ud83d\ude31",
				"\ud83d\udc4f", "\ud83d\ude30", "\ud83d\ude0f", "\ud83d\ude14",
				"\ud83d\ude29", "\ud83d\udc8f", "\ud83d\ude2e", "\ud83c\udf39",
				"\ud83d\udc96", "\ud83d\udc95", "\ud83d\udc94", "\ud83d\udc4d",
				"\u270c", "\ud83d\udcaa", "\ud83d\udc98", "\ud83d\udc4c" };
		int len = emojo.length;
		iosEmoji = new String[len];
		for (int i = 0; i < len; i++) {
			char[] chs = emojo[i].toCharArray();
			String temp = UnicodeConverter.fromEncodedUnicode(chs, 0,
					chs.length);
			iosEmoji[i] = temp;
		}
	}

	/**
	 * Expects lines separated by CR LF, each with tab-separated fields: idsn, type, then
	 * alternatives joined by "$^&". Fields past the third are ignored. For "7\tsmile\t:)$^&:-)"
	 * the entry gets idsn "7", type "smile" and bqList ["[smile]", ":)", ":-)"].
	 */
	public static void loadBiaoQingData(String biaoQingData) {

		// Runs even when the data is empty, so iosEmoji is always ready after this call.
		BiaoQing.initIOSBiaoQing();

		if (!StringUtils.isNull(biaoQingData)) {
			String[] lines = biaoQingData.split("\r\n");
			if (lines != null) {
				for (String temp : lines) {
					if (!StringUtils.isNull(temp)) {
						BiaoQing biaoQing = new BiaoQing();
						// The entry is added before its fields are parsed, so a line with only an
						// idsn still registers an entry with a null bqList.
						list.add(biaoQing);
						String tabs[] = temp.split("\t");
						if (tabs != null) {
							int len = tabs.length;
							for (int i = 0; i < len; i++) {
								if (i == 0) {
									biaoQing.setIdsn(tabs[i]);
								} else if (i == 1) {
									biaoQing.setType(tabs[i]);
									biaoQing.addBiaoQingString("[" + tabs[i]
											+ "]");
								} else if (i == 2) {
									// The separator is a regex, so "$", "^" and "&" are escaped to
									// match literally; empty pieces are dropped.
									String[] biaos = tabs[i].split("\\$\\^\\&");
									if (biaos != null) {
										for (String tt : biaos) {
											if (!StringUtils.isNull(tt))
												biaoQing.addBiaoQingString(tt);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Merges entries by idsn and returns only groups whose idsn has a drawable, sorted by idsn.
	 * The first entry for an idsn contributes its whole bqList; later ones add from index 1,
	 * dropping their own "[type]" token.
	 */
	public static ArrayList<BiaoQing> loadBiaoQing(final Context context) {
		final int size = list.size();
		final ArrayList<BiaoQing> withBiaoQingList = new ArrayList<BiaoQing>();
		final HashMap<String, BiaoQing> map = new HashMap<String, BiaoQing>();
		for (int i = 0; i < size; i++) {
			final BiaoQing temp = list.get(i);
			if (temp != null) {
				final String idsn = temp.getIdsn();
				BiaoQing tempBq = map.get(idsn);
				if (tempBq == null) {
					tempBq = new BiaoQing();
					tempBq.setIdsn(idsn);
					tempBq.addBiaoQingList(temp.getBqList());
					map.put(idsn, tempBq);

					// Groups without a drawable stay in the map, so later duplicates still merge
					// into them but they are never returned.
					if (XyBitmapServiceUtil.hasBiaoQingDrawable(idsn) != -1)
						withBiaoQingList.add(tempBq);
				} else {
					if (temp.getBqList() != null) {
						final int s = temp.getBqList().size();
						if (s > 1) {
							tempBq.addBiaoQingList(temp.getBqList().subList(1,
									s));
						}
					}
				}
			}
		}

		// Plain lexicographic order, so "10" sorts before "9"; a null idsn counts as the empty
		// string and sorts first.
		Collections.sort(withBiaoQingList, new Comparator<BiaoQing>() {
			@Override
			public int compare(BiaoQing lhs, BiaoQing rhs) {
				String lhStr = lhs.getIdsn();
				String rhStr = rhs.getIdsn();
				if (lhStr == null)
					lhStr = "";
				if (rhStr == null)
					rhStr = "";
				return lhStr.compareTo(rhStr);
			}
		});

		map.clear();
		return withBiaoQingList;
	}
	
	/**
	 * Same merge and sort as loadBiaoQing but keeps every group, with no drawable check.
	 */
	public static ArrayList<BiaoQing> loadBiaoQingOld(final Context context) {
		final int size = list.size();
		final ArrayList<BiaoQing> withBiaoQingList = new ArrayList<BiaoQing>();
		final HashMap<String, BiaoQing> map = new HashMap<String, BiaoQing>();
		for (int i = 0; i < size; i++) {
			final BiaoQing temp = list.get(i);
			if (temp != null) {
				final String idsn = temp.getIdsn();
				BiaoQing tempBq = map.get(idsn);
				if (tempBq == null) {
					tempBq = new BiaoQing();
					tempBq.setIdsn(idsn);
					tempBq.addBiaoQingList(temp.getBqList());
					map.put(idsn, tempBq);
					withBiaoQingList.add(tempBq);
				} else {
					if (temp.getBqList() != null) {
						final int s = temp.getBqList().size();
						if (s > 1) {
							tempBq.addBiaoQingList(temp.getBqList().subList(1,
									s));
						}
					}
				}
			}
		}

		Collections.sort(withBiaoQingList, new Comparator<BiaoQing>() {
			@Override
			public int compare(BiaoQing lhs, BiaoQing rhs) {
				String lhStr = lhs.getIdsn();
				String rhStr = rhs.getIdsn();
				if (lhStr == null)
					lhStr = "";
				if (rhStr == null)
					rhStr = "";
				return lhStr.compareTo(rhStr);
			}
		});

		map.clear();
		return withBiaoQingList;
	}

	/**
	 * Registers built-in entries without an idsn, so loadBiaoQing would merge them all under the
	 * null key.
	 */
	public static void initBiaoQing() {
		BiaoQing biaoQing = new BiaoQing();
		biaoQing.setType("\ufffd\ufffd\ufffd\ufffd");
		biaoQing.addBiaoQingString("[\ufffd\ufffd\ufffd\ufffd]");
		biaoQing.addBiaoQingString("~@^_^@~");
		list.add(biaoQing);

		biaoQing = new BiaoQing();
		biaoQing.setType("\u01ff\u05f3");
		biaoQing.addBiaoQingString("(\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)");
		list.add(biaoQing);

		biaoQing = new BiaoQing();
		biaoQing.setType("\ufffd\ufffd\ufffd\ufffd");
		biaoQing.addBiaoQingString(">_<");
		list.add(biaoQing);

		biaoQing = new BiaoQing();
		biaoQing.setType("\ufffd\ufffd\ufffd\u0275\ufffd\ufffd\ufffd\ufffd\ufffd");
		biaoQing.addBiaoQingString("(\ufffd\ufffd\ufffd\ufffd\ufffd)");
		list.add(biaoQing);

		biaoQing = new BiaoQing();
		biaoQing.setType("\ufffd\ufffd\ufffd\ufffd");
		biaoQing.addBiaoQingString("(*+\ufffdn+*)~@");
		biaoQing.addBiaoQingString("\ufffd\ufffd__\ufffd\ufffdy");
		list.add(biaoQing);
	}

	/**
	 * Removes every occurrence of each alternative from index 1 onward; the index-0 token stays in
	 * the text. Any exception is printed and the partly cleaned string is returned.
	 */
	public static String delAllBiaoQing(String str) {
		try {
			if (!StringUtils.isNull(str)) {
				if (list != null) {
					int listSize = list.size();
					for (int k = 0; k < listSize; k++) {
						BiaoQing qing = list.get(k);
						List<String> listTemp = qing.bqList;
						if (listTemp != null) {
							int size = listTemp.size();
							for (int i = 1; i < size; i++) {
								String temp = listTemp.get(i);
								if (temp != null)
									str = str.replace(temp, "");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Returns the head of a MyString chain whose nodes are type 1 for an emoticon and type 0 for
	 * text, or null when StringUtils.isNull reports the input. Synchronized because it reads the
	 * shared static tables.
	 */
	private synchronized static MyString splitBiaoQingFromString(String str) {
		if (!StringUtils.isNull(str)) {
			int len = iosEmoji.length;
			for (int i = 0; i < len; i++) {
				try {
					// replaceAll treats iosEmoji[i] as a regex; on the first exception the loop
					// stops, and later emoji are left unconverted.
					str = str.replaceAll(iosEmoji[i], iosEmojiValue[i]);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}

			MyString myStr = new MyString();
			myStr.setStr(str);
			MyString temp = myStr;
			try {
				List<BiaoQing> lists = new ArrayList<BiaoQing>();
				lists.addAll(BiaoQing.list);
				if (lists != null && !lists.isEmpty()) {
					// Patterns are tried in registry order, so a string matched earlier becomes an
					// emoticon node and is not searched again by later, possibly longer, patterns.
					for (BiaoQing qing : BiaoQing.list) {
						final List<String> listTemp = qing.bqList;
						if (listTemp != null) {
							for (final String q : listTemp) {
								// Each pattern restarts from the head. next is read before the
								// split, so nodes inserted by callMyStrig are not visited again
								// here, and an emoticon node that follows is skipped.
								temp = myStr;
								while (temp != null) {
									MyString next = temp.getNextStr();
									if (temp.getType() != 1)
										BiaoQing.callMyStrig(temp, q,
												qing.idsn);
									temp = next;
									if (temp != null && temp.getType() == 1) {
										temp = next.getNextStr();
									}
								}
							}
						}
					}
					lists.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return myStr;
		}

		return null;
	}

	/**
	 * Splits the node at the first occurrence of s and recurses on the remainder. For t =
	 * "ab:)cd:)" and s = ":)" the chain becomes "ab" → ":)" → "cd" → ":)" → the old next node.
	 */
	private static void callMyStrig(MyString temp, String s, String idsn) {
		String t = temp.getStr();
		if (t != null) {
			int index = t.indexOf(s);
			if (index != -1) {
				MyString remainderNode = null;
				MyString nextStr = temp.getNextStr();
				temp.setStr(t.substring(0, index));

				MyString emojiNode = null;
				// When the match starts the text, the node itself becomes the emoticon node
				// instead of leaving an empty text node.
				if (temp.getStr() != null && temp.getStr().length() > 0) {
					emojiNode = new MyString();
					emojiNode.setType(1);
					emojiNode.setStr(s);
					emojiNode.setIdsn(idsn);
					temp.setNextStr(emojiNode);
				} else {
					emojiNode = temp;
					emojiNode.setIdsn(idsn);
					emojiNode.setType(1);
					emojiNode.setStr(s);
				}

				// An empty remainder gets no node, so the emoticon links straight to the original
				// next node.
				String remainder = t.substring(index + s.length());
				if (remainder != null && remainder.length() > 0) {
					remainderNode = new MyString();
					remainderNode.setStr(remainder);
					emojiNode.setNextStr(remainderNode);
					remainderNode.setNextStr(nextStr);
					callMyStrig(remainderNode, s, idsn);
				} else {
					emojiNode.setNextStr(nextStr);
				}
			}
		}
	}

	/**
	 * With emoticons disabled the text is wrapped unchanged; otherwise the chain is rebuilt as
	 * spans, and one trailing space is always appended.
	 */
	public static SpannableStringBuilder getSpannableStringBuilder(
			final String str, final Context context, boolean scaleBq) {
		SpannableStringBuilder stringBuilder;
		if (getEmojiEnable()) {
			stringBuilder = new SpannableStringBuilder();

			MyString myStr = splitBiaoQingFromString(str);

			MyString temp = myStr;

			int cnt = 0;
			while (temp != null) {

				if (temp.getType() == 1) {

					// Only the first emoticon node sets cnt: 1 normally, or -1 when its text is as
					// long as the whole input, so -1 marks a message that is just one emoticon.
					// The flag stays for all later nodes.
					if (cnt == 0) {

						cnt++;

						final int len = str.length();
						final int len1 = temp.getStr().length();
						// 表情是一整条消息
						if (len == len1) {
							cnt = -1;
						}
					}

					ImageSpan span = XyBitmapServiceUtil
							.getImageSpanPartEmojiSingle(temp.getIdsn(),
									cnt == -1, scaleBq);
					if (span != null) {
						SpannableStringBuilder inSpanBuilder = new SpannableStringBuilder(
								temp.getStr());
						inSpanBuilder.setSpan(span, 0, temp.getStr().length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(inSpanBuilder);
					} else {
						// Without an image the emoticon text is kept, padded with spaces on both
						// sides.
						stringBuilder.append(" " + temp.getStr() + " ");
					}
				} else {
					if (temp.getStr() != null) {
						stringBuilder.append(temp.getStr());
					}
				}

				temp = temp.getNextStr();
			}
			stringBuilder.append(" ");
		} else {
			stringBuilder = new SpannableStringBuilder(str);
		}

		return stringBuilder;
	}

	/**
	 * Same walk as getSpannableStringBuilder, except that no trailing space is appended.
	 */
	public static SpannableStringBuilder getSpannableStringBuilderByList(
			final String str, final Context context, boolean scaleBq) {
		SpannableStringBuilder stringBuilder;
		if (getEmojiEnable()) {
			stringBuilder = new SpannableStringBuilder();

			MyString myStr = splitBiaoQingFromString(str);

			MyString temp = myStr;

			int cnt = 0;
			while (temp != null) {

				if (temp.getType() == 1) {

					if (cnt == 0) {

						cnt++;

						final int len = str.length();
						final int len1 = temp.getStr().length();
						// 表情是一整条消息
						if (len == len1) {
							cnt = -1;
						}
					}

					ImageSpan span = XyBitmapServiceUtil
							.getImageSpanPartEmojiSingle(temp.getIdsn(),
									cnt == -1, scaleBq);
					if (span != null) {
						SpannableStringBuilder inSpanBuilder = new SpannableStringBuilder(
								temp.getStr());
						inSpanBuilder.setSpan(span, 0, temp.getStr().length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(inSpanBuilder);
					} else {
						stringBuilder.append(" " + temp.getStr() + " ");
					}
				} else {
					if (temp.getStr() != null) {
						stringBuilder.append(temp.getStr());
					}
				}

				temp = temp.getNextStr();
			}
		} else {
			stringBuilder = new SpannableStringBuilder(str);
		}
		return stringBuilder;
	}

	/**
	 * Same walk, but all text, including emoticon text without an image, goes through
	 * getColorMessage to highlight occurrences of likeStrs.
	 */
	public static SpannableStringBuilder getSpannableStringBuilder(
			final String str, final Context context, final String likeStrs,
			boolean scaleBq) {
		SpannableStringBuilder stringBuilder;
		if (getEmojiEnable()) {
			stringBuilder = new SpannableStringBuilder();

			MyString myStr = splitBiaoQingFromString(str);

			MyString temp = myStr;

			int cnt = 0;
			while (temp != null) {

				if (temp.getType() == 1) {

					if (cnt == 0) {

						cnt++;

						final int len = str.length();
						final int len1 = temp.getStr().length();
						// 表情是一整条消息
						if (len == len1) {
							cnt = -1;
						}
					}

					ImageSpan span = XyBitmapServiceUtil
							.getImageSpanPartEmojiSingle(temp.getIdsn(),
									cnt == -1, scaleBq);
					if (span != null) {
						SpannableStringBuilder inSpanBuilder = new SpannableStringBuilder(
								temp.getStr());
						inSpanBuilder.setSpan(span, 0, temp.getStr().length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(inSpanBuilder);
					} else {
						stringBuilder.append(" ");
						stringBuilder.append(getColorMessage(temp.getStr(),
								likeStrs));
						stringBuilder.append(" ");
					}
				} else {
					if (temp.getStr() != null) {
						stringBuilder.append(getColorMessage(temp.getStr(),
								likeStrs));
					}
				}

				temp = temp.getNextStr();
			}
		} else {
			stringBuilder = new SpannableStringBuilder(str);
		}
		return stringBuilder;
	}

	/**
	 * Returns null when either argument is null. Matching ignores case by lowercasing both
	 * strings, and each match gets a highlight-colour span of the keyword's length.
	 */
	public static SpannableString getColorMessage(String message, String str) {
		SpannableString sp = null;
		if (str != null && message != null) {
			sp = new SpannableString(message);
			if (!StringUtils.isNull(str)) {
				List<Integer> list = getStringLocation(message.toLowerCase(),
						str.toLowerCase());
				int size = list.size();
				for (int j = 0; j < size; j++) {
					int first = list.get(j);
					int end = first + str.length();
					int res = DisplayUtil.getColorValue(DisplayUtil.COLOR_FONT_HIGHLIGHT, true);
					sp.setSpan(new ForegroundColorSpan(res), first, end,
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
		}
		return sp;
	}

	/**
	 * Returns the start index of each non-overlapping match. pos2 sums the offsets within each
	 * shortened remainder, and i * keyWord.length() adds back the cut matches: for "abab" and "ab"
	 * it yields 0, then 1 * 2 + 0 = 2.
	 */
	public static List<Integer> getStringLocation(String message, String keyWord) {

		List<Integer> posList = new ArrayList<Integer>();
		int i = 0;
		int pos2 = 0;

		while (message.indexOf(keyWord) != -1) {
			int pos = message.indexOf(keyWord);
			pos2 += pos;
			posList.add(i * keyWord.length() + pos2);
			message = message.substring(pos + keyWord.length());
			i++;
		}

		return posList;

	}

	/**
	 * Splits a fixed sample text with the initBiaoQing alternatives after index 0, giving emoticon
	 * nodes a null idsn; it uses the same walk as splitBiaoQingFromString.
	 */
	private static MyString findBiaoQingFromString() {

		String ss[] = { "~@^_^@~", "(\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)", ">_<",
				"(\ufffd\ufffd\ufffd\ufffd\ufffd)", "(*+\ufffdn+*)~@", "\ufffd\ufffd__\ufffd\ufffdy" };
		String t = "~@^_^@~\ufffd\ufffd\ufffd\ufffd(\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)\u0225\ufffd\u01e1\ufffd__\ufffd\ufffdy>_<(*+\ufffdn+*)~@\ufffd\ufffd\ufffd\u01f0\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01fa\u00f0\ufffd~@^_^@~\ufffd\ufffd\ufffd\ufffd(\ufffd\ufffd\ufffd\ufffd\ufffd)(\ufffd\ufffd\ufffd\ufffd\ufffd)(\ufffd\ufffd\ufffd\ufffd\ufffd)(\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)";

		MyString mString = new MyString();
		mString.setStr(t);
		MyString temp = mString;

		for (String p : ss) {
			while (temp != null) {
				MyString next = temp.getNextStr();
				BiaoQing.callMyStrig(temp, p, null);
				temp = next;
				if (temp != null && temp.getType() == 1) {
					temp = next.getNextStr();
				}
			}
			temp = mString;
		}

		return mString;

	}

	/**
	 * Node of the singly linked chain built by splitBiaoQingFromString; only nextStr is followed
	 * when walking it.
	 */
	static class MyString {
		String str;

		/**
		 * Set only on emoticon nodes, taken from the matching entry, and used to look up the image
		 * span.
		 */
		String idsn;

		// 1代表是表情，其余是普通文字
		int type;

		MyString nextStr;

		MyString prevStr;

		public String getIdsn() {
			return idsn;
		}

		public void setIdsn(String idsn) {
			this.idsn = idsn;
		}

		public String getStr() {
			return str;
		}

		public void setStr(String str) {
			this.str = str;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public MyString getNextStr() {
			return nextStr;
		}

		public void setNextStr(MyString nextStr) {
			this.nextStr = nextStr;
		}

		public MyString getPrevStr() {
			return prevStr;
		}

		public void setPrevStr(MyString prevStr) {
			this.prevStr = prevStr;
		}

	}

}

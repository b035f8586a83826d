/*
 * Checks util helpers against fixed inputs under Robolectric: phone-number forms and their type
 * codes, date parsing, text encoding, the AES reply scheme, the settings table, unzipping,
 * emoticon merging, contact cards, and the MMS and default-SMS intents. BiaoQing.list,
 * Constant2.systemSmsPackageName and the settings table are shared static state. So each test
 * clears or restores what it sets, or writes keys under its own util_rules_ names.
 */
package com.xy.duanxinzhushou.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.text.SpannableString;

import com.xy.duanxinzhushou.contacts.Contact;
import com.xy.duanxinzhushou.contacts.Email;
import com.xy.duanxinzhushou.db.DBManager;
import com.xy.duanxinzhushou.db.DatabaseTest;
import com.xy.duanxinzhushou.db.hw.SetParamsManager;
import com.xy.duanxinzhushou.db.hw.XyCursor;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = DatabaseTest.App.class)
public class UtilRulesTest {

	@Test
	public void operatorByPrefixAndNumberForms() {
		// The type code follows the digits after any country code: with +86 or a bare 86 in front,
		// these numbers still give 2 and 3. A five-digit service number gives 0.
		assertEquals(1, StringUtils.getPhoneType("18912345678"));
		assertEquals(2, StringUtils.getPhoneType("+8618612345678"));
		assertEquals(3, StringUtils.getPhoneType("8613800138000"));
		assertEquals(0, StringUtils.getPhoneType("10086"));
		// Ten digits, one short of a mobile number, are rejected.
		assertFalse(StringUtils.isPhoeNumber("1380013800"));

		assertEquals("13800138000", StringUtils.getPhoneNumberNo86("+8613800138000"));
		assertEquals("13800138000", StringUtils.getPhoneNumberNo86("8613800138000"));
		// Both the 17951 dialing prefix with its space and the hyphens are stripped, leaving the
		// eleven digits.
		assertEquals("13800138000", StringUtils.getPhoneNumberNoPrefix("17951 138-0013-8000"));
		// A bare 86 gains a leading plus; huaweiIsWith86 accepts the +86 form and rejects a plain
		// eleven-digit number.
		assertEquals("+8613800138000", StringUtils.getHuaweiWith86("8613800138000"));
		assertTrue(StringUtils.huaweiIsWith86("+8613800138000"));
		assertFalse(StringUtils.huaweiIsWith86("13800138000"));

		// the number's province (the area's first word) and its operator
		assertEquals("四川；移动", HwServiceUtil.getProvinceOperationByNumber("+8613980000000"));
		// A number with no known area gives an empty string, not null.
		assertEquals("", HwServiceUtil.getProvinceOperationByNumber("12345"));
	}

	@Test
	public void scanDateParsesWithoutLeadingZeros() throws Exception {
		Calendar cal = Calendar.getInstance();
		// Month and day are single digits here, and the pattern must still accept them and read 23
		// as the hour of day.
		cal.setTime(DateUtil.Y4M2D2H2M2S2.parse("2026/1/5 23:00:00"));
		assertEquals(2026, cal.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, cal.get(Calendar.MONTH));
		assertEquals(5, cal.get(Calendar.DAY_OF_MONTH));
		assertEquals(23, cal.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void promotionTextRoundTrips() {
		String xml = "<root>\r\n<sale_num value=\"促销01\" />\r\n</root>";
		// The round trip must keep CRLF line breaks, XML quotes and Chinese text unchanged.
		assertEquals(xml, StringCodeUtil.decode(StringCodeUtil.encode(xml)));
	}

	@Test
	public void loginReplyDecryptsWithTheKeysScheme() throws Exception {
		String key = "9F86D081884C7D659A2FEAA0C55AD015A3BF4F1B2B0B822CD15D6C15B0F00A08";
		// The reply is built as PlatformServer.encrypt builds it: the MD5 of the key's UTF-8 bytes
		// is 16 bytes, so an AES-128 key, used in ECB with PKCS5 padding. The ciphertext is then
		// Base64-encoded, and decodeASE128 must undo exactly that.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
		String reply = "<LoginWithBmSuitePwdRes><user>+8613800138000</user><name>用户</name></LoginWithBmSuitePwdRes>";
		String sent = Base64.getEncoder().encodeToString(cipher.doFinal(reply.getBytes("UTF-8")));
		assertEquals(reply, MD5.decodeASE128(key, sent));
	}

	@Test
	public void settingsUpsertKeepsOneRowPerKey() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SetParamsManager.setParam("util_rules_time", "1");
		// The second write must replace the first, not add a row; the query on pkey below counts
		// the rows.
		SetParamsManager.setParam("util_rules_time", "2");
		assertEquals(2L, SetParamsManager.getLongParam("util_rules_time", 0, context));
		assertEquals(7L, SetParamsManager.getLongParam("util_rules_none", 7, context));
		XyCursor cursor = DBManager.query(SetParamsManager.TABLE_NAME, null, "pkey=?",
				new String[] { "util_rules_time" });
		assertEquals(1, cursor.getCount());
		cursor.close();
	}

	@Test
	public void unZipMakesTheFoldersOfTheArchive() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(zip)) {
			// The folder entry comes before the file inside it, so unZip meets data/ as an entry
			// of its own. The file is then read back from under the target folder.
			zos.putNextEntry(new ZipEntry("data/"));
			zos.putNextEntry(new ZipEntry("data/a.txt"));
			zos.write("abc".getBytes("UTF-8"));
		}
		File folder = RuntimeEnvironment.getApplication().getDir("unzip", Context.MODE_PRIVATE);
		XyUtil.unZip(new ByteArrayInputStream(zip.toByteArray()), folder + "/x.zip", folder.getPath());
		assertEquals("abc", new String(Files.readAllBytes(new File(folder, "data/a.txt").toPath()), "UTF-8"));
	}

	@Test
	public void mergedEmoticonsAndAContactCardKeepEveryEntry() {
		BiaoQing.list.clear();
		// Rows are tab-separated with CRLF between them. The two rows keyed a merge into one
		// entry: its second field in brackets first, then the third-field items split at $^&, then
		// the later row's items, giving [A], y, z, w.
		BiaoQing.loadBiaoQingData("b\tB\tx\r\na\tA\ty$^&z\r\na\tA\tw");
		List<BiaoQing> merged = BiaoQing.loadBiaoQingOld(RuntimeEnvironment.getApplication());
		// Clearing before the asserts leaves the static list empty for other tests even if an
		// assert fails. merged keeps its two entries after the clear, which shows it is not
		// BiaoQing.list itself.
		BiaoQing.list.clear();
		assertEquals(2, merged.size());
		assertEquals(Arrays.asList("[A]", "y", "z", "w"), merged.get(0).getBqList());

		Contact card = new Contact();
		card.setDisplayName("张三");
		card.getEmail().add(new Email("a@x.cn", "1"));
		card.getEmail().add(new Email("b@x.cn", "1"));
		// The card text is the display name, then each email on its own line, in the order they
		// were added.
		assertEquals("张三\na@x.cn\nb@x.cn", XyUtil.getSendMessage(card));
	}

	@Test
	public void mmsAndTheDefaultSmsAppCarryWhatTheyAreGiven() {
		Application app = RuntimeEnvironment.getApplication();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// systemSmsPackageName is static, so it is reset in finally even if the send throws.
		Constant2.systemSmsPackageName = "com.android.mms";
		try {
			assertTrue(XyUtil.systemSmsSendMMS(screen, new String[] { "100", "200" }, "题", "正文", "/sdcard/a.jpg", "image/jpeg"));
		} finally {
			Constant2.systemSmsPackageName = "";
		}
		// The started intent carries the MMS intent as its EXTRA_INTENT. Each address is followed
		// by a semicolon, the last one too.
		Intent mms = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("100;200;", mms.getStringExtra("address"));
		assertEquals("题", mms.getStringExtra("subject"));
		assertEquals("正文", mms.getStringExtra("sms_body"));

		// a launcher app whose label is styled text
		ResolveInfo sms = new ResolveInfo();
		sms.activityInfo = new ActivityInfo();
		sms.activityInfo.packageName = "com.other.sms";
		sms.activityInfo.name = "com.other.sms.Main";
		// com.other.sms is registered both as a launcher entry and as the preferred SENDTO
		// activity. Its label is a SpannableString, yet the package and label must come back as
		// plain strings.
		sms.nonLocalizedLabel = new SpannableString("信息");
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), sms);
		app.getPackageManager().addPreferredActivity(new IntentFilter(Intent.ACTION_SENDTO),
				IntentFilter.MATCH_CATEGORY_EMPTY, null, new ComponentName("com.other.sms", "com.other.sms.Main"));
		assertArrayEquals(new String[] { "com.other.sms", "信息" }, XyUtil.getDefaultSMS(app, Intent.ACTION_SENDTO));
	}
}

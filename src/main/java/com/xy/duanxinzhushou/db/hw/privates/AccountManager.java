/*
 * Stores, reads and deletes account records (number, type, password, email, user id) in one of two
 * backends, chosen by the static useDatabase flag. One backend is a table reached through
 * HWDBManager and XyCursor. The other is JVM system properties, keyed by a prefix plus the account
 * number, with one list property holding the known numbers joined by semicolons. Each method
 * except hasAccount branches on the flag, so a change to one branch usually needs a matching
 * change in the other. The insert-or-update methods look the account up first and hand existing
 * accounts to updateAccountPwd, and insertAccount seeds sample data through other managers for new
 * type -1 accounts.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.content.ContentValues;

import com.xy.duanxinzhushou.db.hw.XyCursor;
import com.xy.duanxinzhushou.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;


/**
 * Every member is static, so all callers share the same backend choice and the same property keys.
 */
public class AccountManager {
    //表名
    public static final String TABLE_NAME = "tb_account_new";

    //主键
    public static final String ID = "";

    //标识
    public static final String ACCOUNT_NUMBER = "account_number";
    public static final String ACCOUNT_USERID = "account_userid";
    public static final String ACCOUNT_EMAIL = "account_email";
    /**
     * Used in the create statement and in every type-filtered where clause, so changing the string
     * changes the schema and every query at once.
     */
    public static final String ACCOUNT_TYPE = "accout_type";
    public static final String ACCOUNT_PWD = "account_pwd";

    //建表语句
    public static final String CREATE_TABLE =
            "create table  if not exists " + TABLE_NAME + " "
                    + "(id INTEGER PRIMARY KEY,"
                    + ACCOUNT_USERID + " TEXT, "
                    + ACCOUNT_NUMBER + " TEXT,"
                    + ACCOUNT_PWD + " TEXT,"
                    + ACCOUNT_TYPE + " INTEGER,"
                    + ACCOUNT_EMAIL + " TEXT)";

    /**
     * Drops the table that CREATE_TABLE builds, discarding every stored account.
     */
    public static final String DROP_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Property key whose value lists the known account numbers, each added as ";" plus the number.
     */
    public static final String xy_huawei_account_list = "";

    /**
     * Prefix joined to an account number to form the property key for that account's user id,
     * whatever its type.
     */
    public static final String xy_huawei_userid_prefix = "";

    /**
     * Prefix for the password key of type 0 accounts in property mode.
     */
    public static final String xy_huawei_m_prefix = "";

    /**
     * Prefix for the email key of type 0 accounts in property mode.
     */
    public static final String xy_huawei_m_mail_prefix = "";

    /**
     * Prefix for the password key of type -1 accounts in property mode.
     */
    public static final String xy_huawei_b_prefix = "";

    /**
     * Prefix for the email key of type -1 accounts in property mode.
     */
    public static final String xy_huawei_b_mail_prefix = "";

    /**
     * Mutable and shared, so flipping it at runtime sends later calls to the other store, which
     * shares no data with the first.
     */
    public static boolean useDatabase = true;

    /**
     * Test
     */
    public static List<AccountInfo> getAccountTest() {
        // Builds five AccountInfo objects with only the number set, and touches neither backend.
        List<AccountInfo> accounts = new ArrayList<AccountInfo>();

        AccountInfo account1 = new AccountInfo();
        AccountInfo account2 = new AccountInfo();
        AccountInfo account3 = new AccountInfo();
        AccountInfo account4 = new AccountInfo();
        AccountInfo account5 = new AccountInfo();

        account1.setAccount_number("");
        account2.setAccount_number("");
        account3.setAccount_number("");
        account4.setAccount_number("");
        account5.setAccount_number("");

        accounts.add(account1);
        accounts.add(account2);
        accounts.add(account3);
        accounts.add(account4);
        accounts.add(account5);

        return accounts;
    }


    /**
     * Lists accounts of type -1 only. Database mode returns an empty list when nothing matches and
     * null when the query throws. Property mode never returns null and swallows errors, returning
     * whatever it collected before the failure.
     */
    public static List<AccountInfo> getAccount() {
        if (useDatabase) {
            XyCursor c = null;
            List<AccountInfo> accounts = new ArrayList<AccountInfo>();
            try {
                // Only type -1 rows are listed, so type 0 accounts never appear in this result.
                String whereClause = ACCOUNT_TYPE + " = ? ";
                c = HWDBManager.query(TABLE_NAME,
                        new String[]{ACCOUNT_NUMBER, ACCOUNT_PWD, ACCOUNT_USERID},
                        whereClause,
                        new String[]{"-1"});
                // The column indices are looked up only once rows exist; an empty or null cursor
                // leaves the list empty.
                if (c != null && c.getCount() > 0) {
                    int accountNumberIdx = c
                            .getColumnIndex(ACCOUNT_NUMBER);
                    int accountPwIdx = c
                            .getColumnIndex(ACCOUNT_PWD);
                    int accountUserIdIdx = c.getColumnIndex(ACCOUNT_USERID);
                    while (c.moveToNext()) {
                        AccountInfo accountInfo = new AccountInfo();
                        accountInfo.setAccount_number(c.getString(accountNumberIdx));
                        accountInfo.setAccount_pwd(c.getString(accountPwIdx));
                        accountInfo.setUserId(c.getString(accountUserIdIdx));

                        accounts.add(accountInfo);
                    }

                }
            } catch (Exception e) {
                // Null lets callers tell a failed query apart from an account table with no type
                // -1 rows.
                accounts = null;
            } finally {
                // Runs after the catch as well; c is still null when query threw before assigning
                // it.
                HWDBManager.closeXyCursor(c);
            }
            return accounts;
        } else {
            List<AccountInfo> accounts = new ArrayList<AccountInfo>();
            try {

                // The value has the form built by the insert methods, for example ";100;200".
                String accountList = System.getProperty(xy_huawei_account_list, "");

                if (!StringUtils.isNull(accountList)) {
                    // A list such as ";100;200" splits into three entries, the first of them
                    // empty.
                    List<String> accountNumberList = Arrays.asList(accountList.split(";"));
                    if (accountNumberList != null && !accountNumberList.isEmpty()) {
                        int size = accountNumberList.size();
                        for (int i = 0; i < size; i++) {
                            String accountNumber = accountNumberList.get(i);
                            if (!StringUtils.isNull(accountNumber)) {
                                // Always reads the type -1 password key, which mirrors the type
                                // filter in the database branch.
                                String b_user_id = System.getProperty(xy_huawei_userid_prefix + accountNumber, "");
                                String b_pwd = System.getProperty(xy_huawei_b_prefix + accountNumber, "");
                                AccountInfo b_account = new AccountInfo();
                                b_account.setAccount_number(accountNumber);
                                b_account.setAccount_pwd(b_pwd);
                                b_account.setUserId(b_user_id);

                                accounts.add(b_account);
                            }

                        }
                    }
                }
            } catch (Exception e) {
            }
            return accounts;
        }
    }

    /**
     * 插入or更新通用密码
     *
     * @param accountNumber
     * @param accountType
     * @param pwd
     * @return
     */
    public static int insertOrUpdateAccount(String accountNumber, int accountType, String pwd) {
        // Returns 0 after an insert or update and -1 when the database query or insert throws. An
        // existing row gets only its password changed, so its user id and email are kept. A new
        // row is inserted without a user id.
        if (useDatabase) {
            XyCursor c = null;
            try {
                String whereClause = ACCOUNT_NUMBER + "= ? and " + ACCOUNT_TYPE + "= ? ";
                c = HWDBManager.query(TABLE_NAME, new String[]{ACCOUNT_NUMBER}, whereClause
                        , new String[]{accountNumber, accountType + ""});
                // The boolean from updateAccountPwd is not checked, so 0 is returned even when
                // that update changed no rows.
                if (c != null && c.getCount() > 0) {
                    updateAccountPwd(accountNumber, accountType, pwd);
                    return 0;
                }
                ContentValues values = new ContentValues();
                values.put(ACCOUNT_NUMBER, accountNumber);
                values.put(ACCOUNT_TYPE, accountType);
                values.put(ACCOUNT_PWD, pwd);
                // The result of insert is not inspected; only an exception turns the result into
                // -1.
                HWDBManager.insert(TABLE_NAME, null, values);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            } finally {
                // Also runs after the early return 0 above, so the cursor is closed on every path.
                HWDBManager.closeXyCursor(c);
            }

        } else {
            try {
                String accountList = System.getProperty(xy_huawei_account_list, "");
                // Appends the number when indexOf does not find it, for example ";100" with number
                // "200" becomes ";100;200".
                if (accountList.indexOf(accountNumber) == -1) {
                    accountList += ";" + accountNumber;
                    System.setProperty(xy_huawei_account_list, accountList);
                }

                // Type -1 uses the b prefix and type 0 uses the m prefix; any other type only
                // updates the list.
                if (accountType == -1) {//B设备
                    String storedPwd = System.getProperty(xy_huawei_b_prefix + accountNumber, "");
                    // Both branches end by setting the same key to pwd; the existing-password path
                    // just routes the write through updateAccountPwd.
                    if (!StringUtils.isNull(storedPwd)) {
                        updateAccountPwd(accountNumber, accountType, pwd);
                    } else {
                        System.setProperty(xy_huawei_b_prefix + accountNumber, pwd);
                    }
                } else if (accountType == 0) {//设备
                    String storedPwd = System.getProperty(xy_huawei_m_prefix + accountNumber, "");
                    if (!StringUtils.isNull(storedPwd)) {
                        updateAccountPwd(accountNumber, accountType, pwd);
                    } else {
                        System.setProperty(xy_huawei_m_prefix + accountNumber, pwd);
                    }
                }
            } catch (Exception e) {
                return -1;
            }
        }
        return 0;
    }


    /**
     * Like the three-argument form, but it also records userid. For an existing database row,
     * userid is written only when the stored one is empty according to StringUtils.isNull, so a
     * stored user id is never replaced. The property branch never uses userid.
     */
    public static int insertOrUpdateAccount(String accountNumber, int accountType, String pwd, String userid) {
        if (useDatabase) {
            XyCursor c = null;
            try {
                String whereClause = ACCOUNT_NUMBER + "= ? and " + ACCOUNT_TYPE + "= ? ";
                c = HWDBManager.query(TABLE_NAME,
                        new String[]{ACCOUNT_NUMBER, ACCOUNT_PWD, ACCOUNT_USERID},
                        whereClause,
                        new String[]{accountNumber, accountType + ""});
                if (c != null && c.getCount() > 0) {
                    int accountNumberIdx = c
                            .getColumnIndex(ACCOUNT_NUMBER);
                    int accountPwIdx = c
                            .getColumnIndex(ACCOUNT_PWD);
                    int accountUserIdIdx = c.getColumnIndex(ACCOUNT_USERID);

                    // One object is reused across the loop, so if several rows share number and
                    // type, the last row's values decide which update runs.
                    AccountInfo accountInfo = new AccountInfo();
                    while (c.moveToNext()) {
                        accountInfo.setAccount_number(c.getString(accountNumberIdx));
                        accountInfo.setAccount_pwd(c.getString(accountPwIdx));
                        accountInfo.setUserId(c.getString(accountUserIdIdx));
                    }

                    if (StringUtils.isNull(accountInfo.getUserId())) {
                        // This overload sets both the password and the user id on every row
                        // matching number and type.
                        updateAccountPwd(accountNumber, accountType, pwd, userid);
                    } else {
                        updateAccountPwd(accountNumber, accountType, pwd);
                    }
                    return 0;
                }
                ContentValues values = new ContentValues();
                values.put(ACCOUNT_NUMBER, accountNumber);
                values.put(ACCOUNT_TYPE, accountType);
                values.put(ACCOUNT_PWD, pwd);
                values.put(ACCOUNT_USERID, userid);
                HWDBManager.insert(TABLE_NAME, null, values);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            } finally {
                HWDBManager.closeXyCursor(c);
            }

        } else {
            try {
                String accountList = System.getProperty(xy_huawei_account_list, "");
                if (accountList.indexOf(accountNumber) == -1) {
                    accountList += ";" + accountNumber;
                    System.setProperty(xy_huawei_account_list, accountList);
                }

                if (accountType == -1) {//B设备
                    String storedPwd = System.getProperty(xy_huawei_b_prefix + accountNumber, "");
                    if (!StringUtils.isNull(storedPwd)) {
                        updateAccountPwd(accountNumber, accountType, pwd);
                    } else {
                        System.setProperty(xy_huawei_b_prefix + accountNumber, pwd);
                    }
                } else if (accountType == 0) {//设备
                    String storedPwd = System.getProperty(xy_huawei_m_prefix + accountNumber, "");
                    if (!StringUtils.isNull(storedPwd)) {
                        updateAccountPwd(accountNumber, accountType, pwd);
                    } else {
                        System.setProperty(xy_huawei_m_prefix + accountNumber, pwd);
                    }
                }
            } catch (Exception e) {
                return -1;
            }
        }
        return 0;
    }


    /**
     * Returns -1 only when the database delete throws. Property mode always returns 0. The delete
     * removes every row matching both number and type.
     */
    public static int clearPrivateAccount(String accountNumber, int accountType) {
        if (useDatabase) {
            XyCursor c = null;
            try {
                String whereClause = ACCOUNT_NUMBER + "= ? and " + ACCOUNT_TYPE + "= ? ";
                HWDBManager.delete(TABLE_NAME, whereClause, new String[]{accountNumber, accountType + ""});
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            } finally {
                HWDBManager.closeXyCursor(c);
            }

        } else {
            try {
                String accountList = System.getProperty(xy_huawei_account_list, "");
                // Removes the number followed by ";", for example ";100;200" with number "100"
                // becomes ";200".
                if (accountList.indexOf(accountNumber + ";") != -1) {
                    accountList = accountList.replace(accountNumber + ";", "");
                    System.setProperty(xy_huawei_account_list, accountList);
                }

                // Only types -1 and 0 pick a password key to remove.
                String key = "";
                if (accountType == -1) {//B设备
                    key = xy_huawei_b_prefix + accountNumber;
                } else if (accountType == 0) {//设备
                    key = xy_huawei_m_prefix + accountNumber;
                }

                Properties props = System.getProperties();
                if (props.containsKey(key)) {
                    props.remove(key);
                }
                // The user id key is removed for any type. The email keys set by
                // updateAccountEmail stay in place.
                if (props.containsKey(xy_huawei_userid_prefix + accountNumber)) {
                    props.remove(xy_huawei_userid_prefix + accountNumber);
                }
            } catch (Exception e) {
            }
        }
        return 0;
    }


    /**
     * 更新密码
     *
     * @param accountNumber
     * @param accountType
     * @param pwd
     * @return
     */
    public static boolean updateAccountPwd(String accountNumber, int accountType, String pwd) {
        // Returns true only when the database update changed at least one row. A thrown exception
        // returns false, and the property branch also returns false after writing the key for type
        // -1 or 0.
        if (useDatabase) {
            ContentValues values = new ContentValues();
            values.put(ACCOUNT_PWD, pwd);
            try {
                // Updates every row matching number and type, leaving user id and email unchanged.
                int retCode = HWDBManager.update(TABLE_NAME, values, ACCOUNT_NUMBER + "= ? and " + ACCOUNT_TYPE + " = ? ", new String[]{accountNumber, accountType + ""});
                if (retCode > 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (accountType == -1) {//B设备
                    System.setProperty(xy_huawei_b_prefix + accountNumber, pwd);
                } else if (accountType == 0)//设备
                {
                    System.setProperty(xy_huawei_m_prefix + accountNumber, pwd);
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Returns true only for a database update that changed a row. The property branch has no try
     * block, so a null pwd or userid makes System.setProperty throw NullPointerException to the
     * caller.
     */
    public static boolean updateAccountPwd(String accountNumber, int accountType, String pwd, String userid) {
        if (useDatabase) {
            ContentValues values = new ContentValues();
            values.put(ACCOUNT_PWD, pwd);
            values.put(ACCOUNT_USERID, userid);
            try {
                int retCode = HWDBManager.update(TABLE_NAME, values, ACCOUNT_NUMBER + "= ? and " + ACCOUNT_TYPE + " = ? ", new String[]{accountNumber, accountType + ""});
                if (retCode > 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (accountType == -1) {//B设备
                System.setProperty(xy_huawei_b_prefix + accountNumber, pwd);
            } else if (accountType == 0)//设备
            {
                System.setProperty(xy_huawei_m_prefix + accountNumber, pwd);
            }
            // Written for any type, including types that set no password key above.
            System.setProperty(xy_huawei_userid_prefix + accountNumber, userid);
        }
        return false;
    }

    /**
     * Returns true only when the database update changed a row. getAccountInfo reads email only in
     * database mode, so the mail-prefixed property keys are written but not read back anywhere
     * here.
     */
    public static boolean updateAccountEmail(String accountNumber, int accountType, String email) {
        if (useDatabase) {
            ContentValues values = new ContentValues();
            values.put(ACCOUNT_EMAIL, email);
            try {
                int retCode = HWDBManager.update(TABLE_NAME, values, ACCOUNT_NUMBER + "= ? and " + ACCOUNT_TYPE + "= ? ", new String[]{accountNumber, accountType + ""});
                if (retCode > 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Not wrapped in a try, so a null email throws NullPointerException out of this
            // method.
            if (accountType == -1) {//B设备
                System.setProperty(xy_huawei_b_mail_prefix + accountNumber, email);
            } else if (accountType == 0)//设备
            {
                System.setProperty(xy_huawei_m_mail_prefix + accountNumber, email);
            }
        }
        return false;
    }

    /**
     * 账号不存在时插入，返回插入前已有的账号信息
     */
    public static AccountInfo insertAccount(String accountNumber, int accountType) {
        // Stays null when the account is newly inserted, and always in property mode, so a
        // non-null result means the account existed before the call.
        AccountInfo accountInfo = null;
        if (useDatabase) {
            // The lookup before the insert keeps this path from adding a second row for the same
            // number and type.
            accountInfo = getAccountInfo(accountNumber, accountType);
            if (accountInfo == null) {
                ContentValues values = new ContentValues();
                values.put(ACCOUNT_NUMBER, accountNumber);
                values.put(ACCOUNT_TYPE, accountType);
                try {
                    HWDBManager.insert(TABLE_NAME, null, values);

                    // Runs only after insert returned without throwing, and only for new type -1
                    // accounts.
                    if (accountType == -1) {//b设备信息添加默认私密数据
                        initTestData(accountNumber);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            try {
                // Property mode records only the number in the list and sets no password or user
                // id keys.
                String accountList = System.getProperty(xy_huawei_account_list, "");
                if (accountList.indexOf(accountNumber) == -1) {
                    accountList += ";" + accountNumber;
                    System.setProperty(xy_huawei_account_list, accountList);
                }
            } catch (Exception e) {
            }
        }
        return accountInfo;
    }


    /**
     * 初始私密数据测试
     */
    public static void initTestData(String accountNumber) {
        //安全联系人

        PrivateContactInfo contact = new PrivateContactInfo();
        // Writes each sample record right away through the other managers; the first contact is
        // dated 100 s before now and the second 10 s before, so the second is the more recent.
        contact.setPhone_num("");
        contact.setContact_name("");
        contact.setNew_time(System.currentTimeMillis() - 100000);
        contact.setAccount_number(accountNumber);
        PrivateContactInfoManager.updateOrInsertPrivateContact(contact);

        PrivateContactInfo contact1 = new PrivateContactInfo();
        contact1.setPhone_num("");
        contact1.setContact_name("\ufffd\ufffd\ufffd\ufffd");
        contact1.setNew_time(System.currentTimeMillis() - 10000);
        contact1.setAccount_number(accountNumber);
        PrivateContactInfoManager.updateOrInsertPrivateContact(contact1);

        //安全短信
        PrivateSmsManager.addPrivateSms(1, accountNumber, "", "", "", System.currentTimeMillis() - 100000, 0);
        // Eight messages with ids 1 to 8; ids 5 to 8 reuse the time offsets of ids 1 to 4 (100,
        // 90, 80 and 70 seconds before now), and the last argument follows the pattern 0, 1, 1, 0
        // in both groups.
        PrivateSmsManager.addPrivateSms(2, accountNumber, "", "", "", System.currentTimeMillis() - 90000, 1);
        PrivateSmsManager.addPrivateSms(3, accountNumber, "", "", "", System.currentTimeMillis() - 80000, 1);
        PrivateSmsManager.addPrivateSms(4, accountNumber, "", "", "", System.currentTimeMillis() - 70000, 0);

        PrivateSmsManager.addPrivateSms(5, accountNumber, "", "", "", System.currentTimeMillis() - 100000, 0);
        PrivateSmsManager.addPrivateSms(6, accountNumber, "", "", "", System.currentTimeMillis() - 90000, 1);
        PrivateSmsManager.addPrivateSms(7, accountNumber, "", "", "", System.currentTimeMillis() - 80000, 1);
        PrivateSmsManager.addPrivateSms(8, accountNumber, "", "", "", System.currentTimeMillis() - 70000, 0);


        // Both dates use the yyyy-MM-dd pattern in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cd = Calendar.getInstance();
        cd.setTime(new Date(System.currentTimeMillis()));
        String openTime = sdf.format(cd.getTime());
        // Calendar.add with MONTH clamps the day when the next month is shorter, for example day
        // 31 moving into a 30-day month becomes day 30.
        cd.add(Calendar.MONTH, 1);
        String endTime = sdf.format(cd.getTime());
        // Adds one package record that runs from today to one month later.
        AccountTaoCanManager.insertAccountTaoCanData(accountNumber, 1, openTime, endTime, 1, "");
    }

    /**
     * 判断是否存在已登记账号
     */
    public static boolean hasAccount() {
        // Always queries the database, whatever the value of useDatabase, and reports whether any
        // row of any type exists.
        XyCursor c = null;
        try {
            // Null selection and arguments fetch all rows; moving to the first row is enough to
            // answer.
            c = HWDBManager.query(TABLE_NAME, new String[]{ACCOUNT_NUMBER}, null, null);
            if (c == null) {
                return false;
            } else if (!c.moveToNext()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            HWDBManager.closeXyCursor(c);
        }
        return true;
    }


    /**
     * 返回信息
     *
     * @param accountNumber
     * @param accountType
     * @return 如果账号不存在，则返回null
     */
    public static AccountInfo getAccountInfo(String accountNumber, int accountType) {
        // Database mode returns the first row matching number and type, or null when nothing
        // matches or the query throws. Property mode returns an object whenever the list contains
        // the number, and sets no email.
        AccountInfo accountInfo = null;
        if (useDatabase) {
            XyCursor c = null;
            try {
                c = HWDBManager.query(TABLE_NAME, new String[]{ACCOUNT_PWD, ACCOUNT_EMAIL, ACCOUNT_USERID},
                        ACCOUNT_NUMBER + "= ? and " + ACCOUNT_TYPE + "= ? ",
                        new String[]{accountNumber, accountType + ""});

                // The return happens inside the try, so the finally block still closes the cursor.
                if (c == null) return null;

                int accountPwIdx = c.getColumnIndex(ACCOUNT_PWD);
                int accountEmailIdx = c
                        .getColumnIndex(ACCOUNT_EMAIL);
                int accountUserIdIdx = c.getColumnIndex(ACCOUNT_USERID);

                while (c.moveToNext()) {
                    accountInfo = new AccountInfo();
                    accountInfo.setAccount_number(accountNumber);
                    accountInfo.setAccount_type(accountType);
                    accountInfo.setAccount_pwd(c.getString(accountPwIdx));
                    accountInfo.setAccount_email(c.getString(accountEmailIdx));
                    accountInfo.setUserId(c.getString(accountUserIdIdx));
                    // The break keeps only the first matching row.
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                HWDBManager.closeXyCursor(c);
            }
        } else {

            String accountList = System.getProperty(xy_huawei_account_list, "");
            if (accountList.indexOf(accountNumber) != -1) {
                accountInfo = new AccountInfo();
                accountInfo.setAccount_number(accountNumber);
                accountInfo.setAccount_type(accountType);
                // Only types -1 and 0 get a password; any other type leaves it unset.
                if (accountType == -1) {//B设备
                    accountInfo.setAccount_pwd(System.getProperty(xy_huawei_b_prefix + accountNumber, ""));
                } else if (accountType == 0) {//设备
                    accountInfo.setAccount_pwd(System.getProperty(xy_huawei_m_prefix + accountNumber, ""));
                }
                // The user id is read for any type, because its key does not depend on the type.
                accountInfo.setUserId(System.getProperty(xy_huawei_userid_prefix + accountNumber, ""));
            }
        }
        return accountInfo;
    }

    /**
     * 使用密码登录
     *
     * @param accountNumber
     * @param accountType
     * @return 正确返回0，否则返回其他
     */
    public static int loginWithPwd(String accountNumber, String pwd, int accountType) {
        // Database mode returns 0 only when a row matches number, password and type exactly. A
        // null cursor, no rows or an exception leave -1. Property mode compares the stored
        // password for type -1 or 0 with pwd.
        int retResult = -1;
        if (useDatabase) {
            XyCursor c = null;
            try {
                c = HWDBManager.query(TABLE_NAME, new String[]{ACCOUNT_NUMBER},
                        ACCOUNT_NUMBER + "= ? and " + ACCOUNT_PWD + "= ? and "
                                + ACCOUNT_TYPE + "= ? ",
                        new String[]{accountNumber, pwd, accountType + ""});

                if (c == null) return retResult;
                if (c.getCount() <= 0) return retResult;

                // The finally block still closes the cursor after this return.
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                HWDBManager.closeXyCursor(c);
            }
        } else {
            // Any type other than -1 or 0 keeps -1 in property mode.
            if (accountType == -1) {//B设备
                String pw = System.getProperty(xy_huawei_b_prefix + accountNumber, "");
                if (pw.equals(pwd)) {
                    retResult = 0;
                }
            } else if (accountType == 0) {//设备
                String pw = System.getProperty(xy_huawei_m_prefix + accountNumber, "");
                if (pw.equals(pwd)) {
                    retResult = 0;
                }
            }

        }
        return retResult;
    }

    /**
     * Matches by number alone, ignoring type, and takes the first row's user id. When no row
     * exists or the query throws, the initial value is returned.
     */
    public static String getAccountUserId(String accountNumber) {
        String userid = "";

        if (useDatabase) {
            XyCursor c = null;
            try {
                c = HWDBManager.query(TABLE_NAME, new String[]{ACCOUNT_USERID},
                        ACCOUNT_NUMBER + " = ?",
                        new String[]{accountNumber});

                if (c != null && c.moveToNext()) {
                    int userid_index = c.getColumnIndex(ACCOUNT_USERID);
                    userid = c.getString(userid_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                HWDBManager.closeXyCursor(c);
            }
        } else {
            userid = System.getProperty(xy_huawei_userid_prefix + accountNumber, "");
        }

        return userid;
    }

}

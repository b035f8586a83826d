/*
 * Serves one SQLite file, huawei.db, through a small static pool of SQLiteDatabase handles, and
 * wraps insert, update, delete, raw SQL and query calls around that pool. Every access goes
 * through getSQLiteDatabase, which first runs init and then takes the pooled handle or opens a new
 * one, up to maxCount handles. When neither works it retries every sleepTime until timeOut passes.
 * Handles come back through close. Query methods pass the handle along inside an XyCursor, which
 * closeXyCursor later releases. Writes are serialized on dblock. Both schema creation and upgrade
 * run createDb.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.db.hw.XyCursor;

import java.util.LinkedList;

public class HWDBManager
{

		/**
		 * Replaced on every init call and read by notifyDBUpdate, sendCustomerBroadcast and
		 * getHelper, so none of them work before the first init.
		 */
		private static Context context;
		/**
		 * 数据库名
		 */
		public static final String dataBaseName = "huawei.db";
		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an older
		 * file, which reruns createDb.
		 */
		static final int dataBaseVersion = 10;
		static MyDbHelper dbHelper = null;
		/**
		 * Shared handle list, guarded by synchronizing on itself; the counter current is changed
		 * under the same lock in getSQLiteDatabase and updateDbCount.
		 */
		static LinkedList<SQLiteDatabase> listPool = new LinkedList<SQLiteDatabase>();

		private static boolean isInit = false;

		/**
		 * context对应的是application context,一定要为ApplicationContext，这样才不会在activity被销毁是正常运行
		 * 
		 * @param contexts
		 */
		public static synchronized void init(Context contexts)
		{
				// The context is overwritten on each call, even after initialization is done.
				context = contexts;
				if (!isInit)
				{
						// The flag is set before the first handle is opened and is never reset, so
						// init opens at most one handle during the life of the process.
						isInit = true;
						SQLiteDatabase dbDatabase = createSQLiteDatabase();
						if (dbDatabase != null)
						{
								// The first handle goes straight into the pool, so the first
								// getSQLiteDatabase call finds it with peek and does not open a
								// second one.
								reReadSQLiteDatabase(dbDatabase);
						}
				}
		}

		/**
		 * Tells content observers of uri that data changed; it does nothing while context is still
		 * null, and any exception is only printed.
		 */
		public static void notifyDBUpdate(Uri uri)
		{
				try
				{
						if (context != null)
						{

								context.getContentResolver().notifyChange(uri, null);

						}
				}
				catch (Exception e)
				{
						e.printStackTrace();
				}
		}

		public static void sendCustomerBroadcast(String action, int requestCode)
		{
				try
				{
						Intent it = new Intent(action);
						// FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same
						// requestCode and action and replaces its extras, and send then fires the
						// broadcast immediately.
						PendingIntent sentIntent = PendingIntent.getBroadcast(context, requestCode, it,
								PendingIntent.FLAG_UPDATE_CURRENT);
						sentIntent.send();
				}
				catch (Exception e)
				{
						e.printStackTrace();
				}
		}

		/**
		 * 当前连接池内的连接数，当前线程中在使用的无须计入
		 */
		static String pathString = null;
		/**
		 * Upper bound on handles counted by current; createSQLiteDatabase refuses to open more
		 * once current reaches this.
		 */
		static int maxCount = 8;
		/**
		 * Number of handles opened and not yet counted as closed; it goes up in
		 * createSQLiteDatabase and down in updateDbCount.
		 */
		static int current = 0;

		/**
		 * With 30000 ms and a 2000 ms sleep, a caller that gets nothing keeps retrying for about
		 * 15 rounds before giving up with null.
		 */
		static int timeOut = 30 * 1000;
		static int sleepTime = 2 * 1000;

		/**
		 * Returns null when the limit is reached. Otherwise it opens a new handle from a freshly
		 * built helper and counts it. It runs under the listPool lock from getSQLiteDatabase, but
		 * under only the class lock from init.
		 */
		private static SQLiteDatabase createSQLiteDatabase()
		{
				SQLiteDatabase db = null;
				if (current >= maxCount)
						return null;

				MyDbHelper helper = getHelper();
				LogManager.i("close", "prev \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + (1 + current) + "\ufffd\ufffddb.");
				// The first open of the file is what makes SQLiteOpenHelper run onCreate or
				// onUpgrade, so schema work happens inside this call.
				db = helper.getReadableDatabase();

				current++;
				LogManager.i("close", "next \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + current + "\ufffd\ufffddb.");

				return db;
		}

		private static SQLiteDatabase getReadSQLiteDatabase()
		{
				return getSQLiteDatabase();
		}

		/**
		 * 获取一个数据库连接,两个步骤，一个那连接池中取，两个，没有了就创建新的连接
		 * 
		 * @return
		 */
		public static SQLiteDatabase getSQLiteDatabase()
		{
				// After the first call this only refreshes the context; the pool is already
				// seeded.
				init(MyApplication.getApplication());

				SQLiteDatabase sb = null;

				long start = System.currentTimeMillis();

				// Worked case: the pool is empty and current is 8. createSQLiteDatabase returns
				// null, so the thread sleeps 2000 ms and tries again. Once 30000 ms have passed
				// the loop breaks, and null is returned to the caller.
				while (sb == null)
				{
						synchronized (listPool)
						{
								// peek leaves the handle in the list, so every caller that finds a
								// pooled handle gets the same object, and the handle stays listed
								// while in use.
								sb = listPool.peek();
								if (sb != null)
								{
										break;
								}
								sb = createSQLiteDatabase();
								if (sb != null)
								{
										break;
								}
						}

						long elapsed = System.currentTimeMillis() - start;
						// The timeout is checked only after a failed attempt, so the wait can pass
						// timeOut by up to one sleepTime.
						if (elapsed >= timeOut)
								break;

						try
						{
								Thread.sleep(sleepTime);
								LogManager.i("close", "\ufffd\ufffd\u01f0\u00fb\ufffd\u043f\ufffd\ufffd\u00f5\ufffddb,\ufffd\u053a\ufffd"
										+ sleepTime + "\ufffd\ufffd\ufffd\ufffd");
						}
						catch (InterruptedException e)
						{
								// An interrupt is printed and the loop goes on waiting; the
								// thread's interrupt status is not restored.
								e.printStackTrace();
						}
				}
				return sb;
		}

		private static void reReadSQLiteDatabase(SQLiteDatabase db)
		{
				synchronized (listPool)
				{
						// The contains check keeps a handle from being listed twice, which matters
						// because handles are never removed from the list when taken.
						if (db != null && !listPool.contains(db))
						{
								listPool.offer(db);
								LogManager.i("close", "re\ufffd\ufffd\u01f0db\ufffd\ufffd: " + current);
						}

				}
		}

		/**
		 * Frees one slot under maxCount after a handle has been found closed.
		 */
		private static void updateDbCount()
		{
				synchronized (listPool)
				{
						current--;
						LogManager.i("close", "\ufffd\ufffd\u01f0db\ufffd\ufffd: " + current);
				}
		}

		/**
		 * An open handle that no other thread holds is offered back to the pool, and this does
		 * nothing if it is already listed. An open handle that another thread holds stays open and
		 * is not listed. A handle already closed is closed again and uncounted.
		 */
		public static void close(SQLiteDatabase db)
		{

				try
				{
						if (db != null)
						{
								if (db.isOpen())
								{
										if (!db.isDbLockedByOtherThreads())
										{
												reReadSQLiteDatabase(db);
										}
										LogManager.i("close", "db is reRead: " + db.isDbLockedByOtherThreads());
								}
								else
								{
										db.close();
										updateDbCount();
								}
						}
						else
						{
								LogManager.i("close", "db is null");
						}
				}
				catch (Exception e)
				{
						e.printStackTrace();
				}
		}

		private static MyDbHelper getHelper()
		{

				// A new helper is built on every call, using the stored context, file name and
				// version.
				MyDbHelper dbHelper = new MyDbHelper(context, dataBaseName, null, dataBaseVersion);

				if (dbHelper == null)
				{
						dbHelper = new MyDbHelper(MyApplication.getApplication(), dataBaseName, null, dataBaseVersion);
				}

				return dbHelper;

		}

		/**
		 * Runs a statement that returns no rows on a pooled handle; the result is always 0. The
		 * finally block returns the handle whether execSQL succeeds or throws.
		 */
		public static int executeSql(String sql) throws Exception
		{
				int res = 0;
				SQLiteDatabase mySQLiteDatabase = null;
				try
				{
						mySQLiteDatabase = getSQLiteDatabase();
						mySQLiteDatabase.execSQL(sql);
				}
				catch (Exception e)
				{
						throw e;
				}
				finally
				{
						close(mySQLiteDatabase);
				}
				return res;
		}

		/**
		 * Lock shared by update, insert and delete so those writes never run at the same time;
		 * queries and executeSql do not take it.
		 */
		static Object dblock = new Object();

		/**
		 * 
		 * @param tableName
		 * @param values
		 * @param whereClause
		 * @param whereArgs
		 * @return
		 * @throws Exception
		 */
		public static int update(String tableName, ContentValues values, String whereClause, String[] whereArgs)
				throws Exception
		{
				// The lock is held while getting a handle, so a write waiting on a full pool
				// blocks other writes for up to timeOut.
				synchronized (dblock)
				{
						SQLiteDatabase mySQLiteDatabase = null;
						int res = 0;
						try
						{
								mySQLiteDatabase = getSQLiteDatabase();
								// Returns the number of rows changed, as reported by
								// SQLiteDatabase.update.
								res = mySQLiteDatabase.update(tableName, values, whereClause, whereArgs);
								close(mySQLiteDatabase);
						}
						catch (Exception e)
						{
								throw e;
						}

						return res;
				}
		}

		/**
		 * 
		 * @param tableName
		 * @param nullColumnHack
		 * @param values
		 * @return
		 * @throws Exception
		 */
		public static long insert(String tableName, String nullColumnHack, ContentValues values) throws Exception
		{
				synchronized (dblock)
				{
						SQLiteDatabase mySQLiteDatabase = null;
						long res = 0;
						try
						{
								mySQLiteDatabase = getSQLiteDatabase();
								// SQLiteDatabase.insert returns the new row id, or -1 when the row
								// could not be inserted.
								res = mySQLiteDatabase.insert(tableName, nullColumnHack, values);
								close(mySQLiteDatabase);
						}
						catch (Exception e)
						{
								throw e;
						}

						return res;
				}
		}

		/**
		 * 
		 * @param tableName
		 * @param whereClause
		 * @param whereArgs
		 * @return
		 * @throws Exception
		 */
		public static int delete(String tableName, String whereClause, String[] whereArgs) throws Exception
		{
				synchronized (dblock)
				{
						SQLiteDatabase mySQLiteDatabase = null;
						int res = 0;
						try
						{
								mySQLiteDatabase = getSQLiteDatabase();
								// Returns the number of rows removed; with a null whereClause
								// every row of the table is removed.
								res = mySQLiteDatabase.delete(tableName, whereClause, whereArgs);
								close(mySQLiteDatabase);
						}
						catch (Exception e)
						{
								throw e;
						}

						return res;
				}
		}

		public static XyCursor query(boolean distinct, String tableName, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) throws Exception
		{
				XyCursor xyCursor = null;
				// A failure while getting the handle or running the query is caught inside. The
				// handle goes back through close and null is returned, so callers must check for
				// null.
				try
				{
						SQLiteDatabase mySQLiteDatabase = null;
						try
						{
								mySQLiteDatabase = getReadSQLiteDatabase();
								Cursor cursor = mySQLiteDatabase.query(distinct, tableName, columns, selection,
									selectionArgs, groupBy, having, orderBy, limit);
								// The handle is passed on with the cursor instead of closed here,
								// because the cursor still reads from it after this method
								// returns.
								xyCursor = new XyCursor(mySQLiteDatabase, cursor);
						}
						catch (Exception e)
						{
								close(mySQLiteDatabase);
						}
						return xyCursor;
				}
				catch (Exception e)
				{
						throw e;
				}
		}

		public static XyCursor rawQuery(String sql, String[] selectionArgs) throws Exception
		{
				SQLiteDatabase mySQLiteDatabase = null;
				XyCursor xyCursor = null;
				try
				{
						mySQLiteDatabase = getReadSQLiteDatabase();
						// These lines only log the handle's lock, transaction and open state
						// before the query; they do not change behavior.
						LogManager.i("tes5", "mySQLiteDatabase.isDbLockedByCurrentThread():"
								+ mySQLiteDatabase.isDbLockedByCurrentThread());
						LogManager.i("tes5", "mySQLiteDatabase.isDbLockedByOtherThreads():"
								+ mySQLiteDatabase.isDbLockedByOtherThreads());
						LogManager.i("tes5", "mySQLiteDatabase.inTransaction():" + mySQLiteDatabase.inTransaction());
						LogManager.i("tes5", "mySQLiteDatabase.isOpen():" + mySQLiteDatabase.isOpen());
						Cursor cursor = mySQLiteDatabase.rawQuery(sql, selectionArgs);
						xyCursor = new XyCursor(mySQLiteDatabase, cursor);
				}
				catch (Exception e)
				{
						e.printStackTrace();
						// On failure the exception is printed, the handle goes back through close,
						// and the caller receives null instead of an exception.
						close(mySQLiteDatabase);
				}
				return xyCursor;
		}

		public static XyCursor query(String tableName, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) throws Exception
		{

				XyCursor xyCursor = null;
				SQLiteDatabase mySQLiteDatabase = null;
				try
				{
						// Same flow as the other query forms: on failure the handle is returned
						// and null comes back.
						mySQLiteDatabase = getReadSQLiteDatabase();
						Cursor cursor = mySQLiteDatabase.query(tableName, columns, selection, selectionArgs, groupBy,
							having, orderBy, limit);
						xyCursor = new XyCursor(mySQLiteDatabase, cursor);
				}
				catch (Exception e)
				{
						e.printStackTrace();
						close(mySQLiteDatabase);
				}
				return xyCursor;
		}

		/**
		 * 
		 * @param tableName
		 * @param columns
		 * @param selection
		 * @param selectionArgs
		 * @return
		 */
		public static XyCursor query(String tableName, String[] columns, String selection, String[] selectionArgs)
			throws Exception
		{
				// Unlike the other query forms, this one returns the handle and then rethrows, so
				// callers see the exception instead of a null result.
				try
				{
						SQLiteDatabase mySQLiteDatabase = null;
						try
						{
								mySQLiteDatabase = getReadSQLiteDatabase();
								Cursor cursor = mySQLiteDatabase.query(tableName, columns, selection, selectionArgs,
									null, null, null, null);
								return new XyCursor(mySQLiteDatabase, cursor);
						}
						catch (Exception e)
						{
								e.printStackTrace();
								close(mySQLiteDatabase);
								throw e;
						}
				}
				catch (Throwable e)
				{
						throw e;
				}
		}

		/**
		 * 
		 * @param tableName
		 * @param columns
		 * @param selection
		 * @param selectionArgs
		 * @return
		 */
		public static XyCursor query(String tableName, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) throws Exception
		{
				try
				{
						XyCursor xyCursor = null;
						SQLiteDatabase mySQLiteDatabase = null;
						try
						{
								// Failures are printed and swallowed, leaving a null result, so
								// nothing reaches the outer catch from this block.
								mySQLiteDatabase = getReadSQLiteDatabase();
								Cursor cursor = mySQLiteDatabase.query(tableName, columns, selection, selectionArgs,
									groupBy, having, orderBy);
								xyCursor = new XyCursor(mySQLiteDatabase, cursor);
						}
						catch (Exception e)
						{
								e.printStackTrace();
								close(mySQLiteDatabase);
						}
						return xyCursor;
				}
				catch (Throwable e)
				{
						throw e;
				}
		}

		/**
		 * The version given to the constructor is kept so onCreate can pass it to createDb.
		 */
		private static class MyDbHelper extends SQLiteOpenHelper
		{
				int version = -1;

				public MyDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
				{
						super(context, name, factory, version);
						this.version = version;
				}

				@Override
				public void onCreate(SQLiteDatabase db)
				{
						try
						{
								LogManager.i("test12", " start data base is create");
								// createDb catches its own errors as well, so a failed table
								// creation never stops the open; it shows up only in the log.
								createDb(db, version);
						}
						catch (Exception e)
						{
								e.printStackTrace();
						}

				}

				@Override
				public void onOpen(SQLiteDatabase db)
				{
						super.onOpen(db);
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
				{
						// Upgrade drops nothing. It reruns createDb, which adds any missing
						// tables, while existing tables keep their columns apart from the two
						// ALTER statements.
						createDb(db, newVersion);
				}
		}

		/**
		 * Every table is created with "if not exists", so the method can run again on an existing
		 * file without error. The newVersion argument is not read.
		 */
		public static void createDb(SQLiteDatabase db, int newVersion)
		{

				try
				{

						LogManager.d("test12", "createdb start");

						db.execSQL("create table  if not exists tb_account_new "
								+ "(id INTEGER PRIMARY KEY," + "account_userid TEXT, "
								+ "account_number TEXT,account_pwd TEXT," + "accout_type INTEGER,"
								+ "account_email TEXT" + ")");

						db.execSQL("create table  if not exists tb_private_contact_info "
								+ "(id INTEGER PRIMARY KEY," + "server_id INTEGER DEFAULT -1,"
								+ "phone_num TEXT," + "phone_short_num TEXT," + "contact_name TEXT,"
								+ "new_time LONG," + "account_number TEXT," + "has_newsms byte DEFAULT 0" + ")");

						db.execSQL("create table  if not exists tb_private_sms " + "(id INTEGER PRIMARY KEY,"
								+ "server_id INTEGER DEFAULT -1," + "account_number TEXT," + "phone_num TEXT,"
								+ "phone_short_num TEXT," + "sms_body TEXT," + "sms_time LONG," + "sms_type INTEGER"
								+ ")");
						db.execSQL("create table  if not exists tb_huawei_private_sms " + "(id INTEGER PRIMARY KEY,"
								+ "folderID TEXT," + "msgID TEXT," + "userID TEXT," + "sender TEXT," + "receiptor TEXT,"
								+ "sentDate TEXT," + "recDate TEXT," + "importantFlag TEXT," + "readFlag TEXT,"
								+ "msgStatus TEXT," + "msgSize TEXT," + "subjectSize TEXT," + "subject TEXT,"
								+ "smsType INTEGER," + "smsDcs TEXT," + "smsEmsclass TEXT," + "oraMsgId TEXT,"
								+ "msgFlag INTEGER," + "protocolId TEXT," + "messageTime TEXT," + "sms_time LONG,"
								+ "status INTEGER" + ")");
						db.execSQL("create table  if not exists tb_serv_orderation " + "(seq_id INTEGER PRIMARY KEY,"
								+ "product_key INTEGER," + "user_id TEXT, " + "account_number TEXT,"
								+ "pid TEXT," + "statu INTEGER," + "start_date TEXT," + "servcieId TEXT,"
								+ "end_date TEXT" + ")");

						db.execSQL("create table  if not exists tb_fordward_info " + "(user_id LONG,"
								+ "info_id LONG, " + "info_name TEXT," + "content TEXT," + "ui_content TEXT,"
								+ "fwd_type INTEGER," + "last_update_time LONG" + ")");
						db.execSQL("create table  if not exists tb_serv_product " + "(account_number TEXT,"
								+ "product_key TEXT, " + "pid TEXT," + "product_name TEXT," + "product_desc TEXT, "
								+ "product_type INTEGER," + "product_tpl_type TEXT," + "sub_services TEXT,"
								+ "can_multisub INTEGER," + "status INTEGER," + "create_time TEXT,"
								+ "product_fee INTEGER," + "ISSELFOWN INTEGER," + "disk_volumn INTEGER " + ")");

						db.execSQL("create table  if not exists tb_status_detail_soap " + "(account_number TEXT,"
								+ "product_key INTEGER, " + "service_id TEXT,"
								+ "service_name TEXT," + "status INTEGER" + ")");

						db.execSQL("create table  if not exists tb_huawei_private_contact " + "(account_number TEXT,"
								+ "profile_id TEXT, " + "contact_name TEXT,"
								+ "call_party TEXT," + "ui_call_party TEXT," + "statu INTEGER,"
								+ "bw_type INTEGER" + ")");

						db.execSQL("create table  if not exists tb_storage_contact " + "(account_number TEXT,"
								+ "profile_id TEXT, " + "contact_name TEXT,"
								+ "call_party TEXT," + "ui_call_party TEXT," + "statu INTEGER,"
								+ "bw_type INTEGER" + ")");


						db.execSQL("create table  if not exists tb_huawei_storage_sms " + "(id INTEGER PRIMARY KEY,"
								+ "folderID TEXT," + "msgID TEXT," + "userID TEXT," + "sender TEXT," + "receiptor TEXT,"
								+ "sentDate LONG," + "recDate LONG," + "importantFlag TEXT," + "readFlag TEXT,"
								+ "msgStatus TEXT," + "msgSize TEXT," + "subjectSize TEXT," + "subject TEXT,"
								+ "smsType INTEGER," + "smsDcs TEXT," + "smsEmsclass TEXT," + "oraMsgId TEXT,"
								+ "msgFlag INTEGER," + "protocolId TEXT," + "messageTime TEXT," + "sms_time LONG,"
								+ "status INTEGER" + ")");

						db.execSQL("create table  if not exists tb_huawei_private_isfirstin "
								+ "(id INTEGER PRIMARY KEY," + "account_number TEXT,"
								+ "isFirst TEXT," + "viewName TEXT " + ")");

						db.execSQL("create table  if not exists tb_huawei_barcontact " + "(account_number TEXT,"
								+ "profile_id TEXT, " + "contact_name TEXT,"
								+ "call_party TEXT," + "ui_call_party TEXT," + "bw_type INTEGER," + "statu INTEGER"
								+ ")");

						db.execSQL("create table  if not exists tb_huawei_activity " + "(Activity_id INTEGER ,"
								+ "Area_name TEXT, " + "Provider_name TEXT," + "Activity_name TEXT,"
								+ "Activity_statu INTEGER," + "Activity_startTime LONG," + "Activity_EndTime LONG,"
								+ "Activity_Info TEXT," + "Activity_type TEXT," + "extend TEXT,"
								+ "status INTEGER " + ")");

						db.execSQL("create table  if not exists tb_huawei_activity_award " + "(Award_id INTEGER ,"
								+ "Activity_id INTEGER, " + "Award_name TEXT," + "Color_Type_Count INTEGER,"
								+ "Color_value TEXT," + "Color_name TEXT," + "Award_type INTEGER," + "status INTEGER,"
								+ "share_info TEXT," + "gain_way TEXT " + ")");

						db.execSQL("create table  if not exists tb_huawei_activity_account_award "
								+ "(id INTEGER PRIMARY KEY," + "account TEXT, " + "Award_id INTEGER,"
								+ "Activity_id INTEGER," + "gain_time LONG," + "gain_count INTEGER,"
								+ "gain_statu INTEGER," + "status INTEGER," + "need_count INTEGER  " + ")");

						db.execSQL("create table  if not exists tb_huawei_report " + "(id INTEGER PRIMARY KEY ,"
								+ "year INTEGER, " + "theWeek INTEGER," + "reportCount INTEGER ,"
								+ "status INTEGER" + ")");
						db.execSQL("create table  if not exists tb_huawei_activity_period "
								+ "(Period_id INTEGER ," + "Activity_id INTEGER, " + "Exec_time LONG,"
								+ "Award_id INTEGER," + "period_notify TEXT," + "notify_statu INTEGER " + ")");

						db.execSQL("create table  if not exists tb_huawei_account_activity "
								+ "(id INTEGER PRIMARY KEY," + "Activity_id INTEGER, " + "account TEXT" + ")");

						db.execSQL("create table  if not exists tb_huawei_secretBean " + "(id INTEGER PRIMARY KEY,"
								+ "userId TEXT," + "infoId INTEGER," + "sendtype INTEGER," + "dcs INTEGER,"
								+ "content TEXT," + "client_profile INTEGER" + ")");

						db.execSQL("create table  if not exists tb_huawei_infobean " + "(id INTEGER PRIMARY KEY,"
								+ "userid TEXT," + "infoid TEXT, " + "infotype TEXT," + "extend TEXT,"
								+ "servicetype TEXT" + ")");

						db.execSQL("create table  if not exists tb_huawei_cloud_contact_info "
								+ "(id INTEGER PRIMARY KEY," + "alias TEXT," + "birthdate TEXT, " + "bloodType TEXT,"
								+ "comAddr TEXT," + "comFax TEXT," + "comTel TEXT," + "comTel2 TEXT,"
								+ "commpanyUrl TEXT," + "company TEXT," + "gname TEXT," + "constellation TEXT,"
								+ "email TEXT," + "gender TEXT," + "groupId TEXT," + "homeAddr TEXT,"
								+ "homeFax TEXT," + "homepage TEXT," + "hometel TEXT," + "imid TEXT," + "mobile TEXT,"
								+ "mobile2 TEXT," + "msn TEXT," + "name TEXT," + "oldMobile TEXT," + "qq TEXT,"
								+ "remark TEXT," + "title TEXT," + "uimobile TEXT," + "userId TEXT,"
								+ "status TEXT" + ")");

						
						db.execSQL("create table  if not exists tb_huawei_account_activity_period "
								+ "(id INTEGER PRIMARY KEY," + "periodId INTEGER, " + "activityId INTEGER, "
								+ "isLottery INTEGER, " + "account TEXT," + "extend TEXT " + ")");

						db.execSQL("create table  if not exists tb_huawei_activity_current_period "
								+ "(id INTEGER PRIMARY KEY," + "activityId INTEGER, " + "currentPeriodId INTEGER, "
								+ "prevPeriod INTEGER, " + "startTime INTEGER," + "endTime INTEGER,"
								+ "iscurrent INTEGER," + "extend TEXT " + ")");
						
						try
						{
								// A freshly created tb_serv_product already has ISSELFOWN, so
								// SQLite rejects this as a duplicate column and the error is only
								// logged. Only an existing table without the column gains it here.
								db.execSQL("ALTER TABLE tb_serv_product ADD COLUMN ISSELFOWN INTEGER");
						}
						catch (Exception e)
						{
								e.printStackTrace();
								LogManager.e("SQLiteDatabase", "e =" + e);
						}
						try
						{
								// Same pattern for servcieId on tb_serv_orderation: the
								// duplicate-column error on a new table is caught, and only an
								// older table without it gets the column.
								db.execSQL("ALTER TABLE tb_serv_orderation ADD COLUMN servcieId TEXT");
						}
						catch (Exception e)
						{
								e.printStackTrace();
								LogManager.e("SQLiteDatabase", "e =" + e);
						}

						LogManager.d("test12", "createdb end.");

				}
				catch (Exception e)
				{
						// An error outside the two ALTER blocks stops the remaining statements,
						// while tables already created stay in place.
						e.printStackTrace();
						LogManager.d("test12", "createdb error: " + e.getMessage());
				}

		}

		/**
		 * A null cursor is ignored, and any exception from closeHW is dropped silently.
		 */
		public static void closeXyCursor(XyCursor cursor)
		{
				try
				{
						if (cursor != null)
						{
								cursor.closeHW();
						}
				}
				catch (Exception e)
				{

				}
		}
}

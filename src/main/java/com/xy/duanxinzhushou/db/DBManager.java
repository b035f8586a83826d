/*
 * Keeps a small pool of SQLiteDatabase handles to one database file and hands them out for SQL,
 * update, insert, delete and query calls. getSQLiteDatabase first calls init, which opens one
 * handle and pools it once. It then returns the pool head, or opens a new handle while fewer than
 * maxCount exist, or polls until timeOut. close returns open handles to the pool rather than
 * closing them. Query methods wrap the handle with its cursor in an XyCursor. The schema is built
 * by createDb, which runs both on create and on upgrade.
 */
package com.xy.duanxinzhushou.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.db.hw.SetParamsManager;
import com.xy.duanxinzhushou.db.hw.XyCursor;

import java.util.LinkedList;

/**
 * 数据库处理类
 * 如果sqlite出现多线程卡锁问题 时
 * 
 * 那要考虑 有可能是同时关闭自己打开的另一个 sqlite 数据库连接
 * 
 *  
 */
public class DBManager {





	/**
	 * 数据库连接池
	 */
	static LinkedList<SQLiteDatabase> listPool = new LinkedList<SQLiteDatabase>();
	/**
	 * 数据库名称
	 */
	public static final String dataBaseName = "benbooksms.db";
	/**
	 * 数据库版本号
	 */
	static final int dataBaseVersion = 10;
	static MyDbHelper dbHelper = null;
	static String pathString = null;
	/**
	 * Upper bound on handles opened through createSQLiteDatabase; current counts how many have
	 * been opened so far.
	 */
	static int maxCount = 8;

	private static Context context ;

	/**
	 * Ensures the first handle is opened and pooled only once, although context is replaced on
	 * every init call.
	 */
	private static boolean isInit = false;

	/**
	 * 当前已创建的连接数
	 */
	static int current = 0;// NOPMD

	/**
	 * 获取db连接超时时间
	 */
	static int timeOut = 30000;// NOPMD

	/**
	 * 在请求数据库连接时如果已到达最大连接数则系统睡眠2秒
	 */
	static int sleepTime = 2000;// NOPMD

	/**
	 * update, insert and delete hold this lock so those writes run one at a time; the query
	 * methods and executeSql do not take it.
	 */
	static Object dblock = new Object();// 写操作同步锁

	/**
	 * Synchronized on the class, so two first calls cannot both open and pool a handle.
	 * getSQLiteDatabase calls it every time, so callers need not call it first.
	 */
	public static  synchronized void init(Context contexts) {
		context = contexts;
		if(!isInit) {
			isInit = true;
			SQLiteDatabase dbDatabase = createSQLiteDatabase();
			reReadSQLiteDatabase(dbDatabase);
		}
	}

	/**
	 * Returns null once current has reached maxCount. Each call builds a fresh helper, and current
	 * grows only after the handle is opened.
	 */
	static private SQLiteDatabase createSQLiteDatabase() {
		SQLiteDatabase db = null;
		if (current >= maxCount)
			return null;
		MyDbHelper dbHelper = getHelper();
		LogManager.i("close", "prev 创建第" + (current + 1) + "个db.");
		// Opening through SQLiteOpenHelper runs onCreate for a new file and onUpgrade when the
		// stored version is below dataBaseVersion.
		db = dbHelper.getReadableDatabase();
		current++;
		LogManager.i("close", "next 创建第" + current + "个db.");
		return db;
	}

	/**
	 * 获取只像数据库 
	 * @return 只像数据库对像
	 */
	private static SQLiteDatabase getReadSQLiteDatabase() {
		// Reads take their handle from the same pool and lock path as writes.
		return getSQLiteDatabase();
	}

	/**
	 * 获取写操作数据库入口
	 * 
	 * @return 写数据库用
	 */
	public static SQLiteDatabase getSQLiteDatabase() {
		init(MyApplication.getApplication());
		SQLiteDatabase sb = null;// NOPMD
		long start = System.currentTimeMillis();
		// 如果不能获取锁则继续等待
		while (true) {
			
			// peek leaves the handle in the pool, so while the pool is non-empty every caller gets
			// the same head handle. A newly opened handle enters the pool only when it is passed
			// to close.
			synchronized (listPool) {
				sb = listPool.peek();
				if (sb != null)
					return sb;
				sb = createSQLiteDatabase();
				if (sb != null)
					return sb;
			}
			// With timeOut 30000 and sleepTime 2000, attempts run at roughly 0, 2, 4 … 30 seconds,
			// about 16 in all, before giving up.
			long elapsed = System.currentTimeMillis()- start;
			if (elapsed >= timeOut) {
				break;
			}
			try {
				Thread.sleep(sleepTime);
				LogManager.i("close", "\ufffd\ufffd\u01f0\u00fb\ufffd\u043f\ufffd\ufffd\u00f5\ufffddb,\ufffd\u053a\ufffd" + sleepTime + "\ufffd\ufffd\ufffd\ufffd");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Null here means no handle could be had within timeOut.
		return null;
	}

	/**
	 * 重复使用这个数据库对象 所有对象都在数据池里面 
	 * @param db 
	 */
	private static void reReadSQLiteDatabase(SQLiteDatabase db) {
		// The contains check stops one handle from being queued twice, which would otherwise
		// happen because callers keep closing the shared head handle.
		synchronized (listPool) {
			if (db != null && !listPool.contains(db)) {
				listPool.offer(db);
				LogManager.i("close", "re\ufffd\ufffd\u01f0db\ufffd\ufffd: " + current);
			}
		}
	}

	/**
	 * Runs under the listPool lock, the same lock getSQLiteDatabase holds while it checks and
	 * raises current.
	 */
	private static void updateDbCount() {
		synchronized (listPool) {
			current--;
			LogManager.i("close", "\ufffd\ufffd\u01f0db\ufffd\ufffd: " + current);
		}
	}

	/**
	 * 把一个db连接释放,如果你不实现得调用本方法那么就看看你当前的程序需要一次申请多少个db连接了 -_-!!!
	 * @param db 
	 */
	public static void close(SQLiteDatabase db) {
		// An open handle is not closed; it goes back to the pool unless another thread holds its
		// lock. Only a handle that is already not open gets close() and lowers current. Any
		// exception is printed and dropped, so callers can use this in finally blocks.
		try {
			// 解决在多线程的条件下关闭多次查询语言
			if (db != null)
				if (db.isOpen()) {
					if (!db.isDbLockedByOtherThreads()) {
						reReadSQLiteDatabase(db);
					}
					LogManager.i("close", "db is reRead: "
							+ db.isDbLockedByOtherThreads());
				} else {
					db.close();
					updateDbCount();
				}
			else
				LogManager.i("close", "db is null");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new helper is built on each call, always with the application context, not the context
	 * given to init.
	 */
	private static MyDbHelper getHelper() {
		return new MyDbHelper(MyApplication.getApplication(), dataBaseName,
											null, dataBaseVersion);
	}
	/**
	 * 执行脚本
	 * @param sql
	 * @return 成功返回0
	 * @throws Exception
	 */
	public static int executeSql(String sql) throws Exception {
		// The finally block hands the handle back through close, whether execSQL succeeds or
		// throws; 0 is returned only on success.
		SQLiteDatabase mySQLiteDatabase = null;
		try {
			mySQLiteDatabase = getSQLiteDatabase();
			mySQLiteDatabase.execSQL(sql);
			return 0;
		} catch (Exception e1) {
			throw e1;
		} finally {
			close(mySQLiteDatabase);
		}
	}
	/**
	 * 更改记录
	 * @param tableName
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return 受影响的行数
	 * @throws Exception 
	 */
	public static int update(String tableName, ContentValues values,
							String whereClause, String[] whereArgs) throws Exception  {
		// Returns the row count reported by SQLiteDatabase.update.
		synchronized (dblock) {
			try {
				SQLiteDatabase mySQLiteDatabase = getSQLiteDatabase();
				int res = mySQLiteDatabase.update(tableName, values, whereClause, whereArgs);
				DBManager.close(mySQLiteDatabase);
				return res;
			}  catch (Exception e) {
				throw e;
			}
		}
	}
	/**
	 * 插入
	 * @param tableName
	 * @param nullColumnHack
	 * @param values
	 * @return 新行ID，失败为-1
	 * @throws Exception 
	 */
	public static long insert(String tableName, String nullColumnHack,
							ContentValues values) throws Exception {
		synchronized (dblock) {
			try {
				SQLiteDatabase mySQLiteDatabase = getSQLiteDatabase();
				// SQLiteDatabase.insert gives the new row id, or -1 when the insert fails.
				long res = mySQLiteDatabase.insert(tableName, nullColumnHack, values);
				DBManager.close(mySQLiteDatabase);
				return res;
			}  catch (Exception e) {
				throw e;
			}
		}
	}
	/**
	 * 删除
	 * @param tableName
	 * @param whereClause
	 * @param whereArgs
	 * @return 删除的行数
	 * @throws Exception 
	 */

	public static int delete(String tableName, String whereClause, String[] whereArgs) throws Exception {
		synchronized (dblock) {
			try {
				SQLiteDatabase mySQLiteDatabase = getSQLiteDatabase();
				int res = mySQLiteDatabase.delete(tableName, whereClause, whereArgs);
				DBManager.close(mySQLiteDatabase);
				return res;
			}  catch (Exception e) {
				throw e;
			}
		}
	}
	
	/**
	 * 查询
	 * @param distinct
	 *            不重复
	 */
	public static XyCursor query(final boolean distinct, final String table,
							final String[] columns, final String whereClause,
							final String[] selectionArgs, final String groupBy,
							final String having, final String sortOrder,
							final String limit) throws Exception  {
				// On failure the handle goes back through close and null is returned; the
				// exception is not passed on.
				XyCursor xyCursor = null;
				SQLiteDatabase mySQLiteDatabase = null;
				try {
					mySQLiteDatabase = getReadSQLiteDatabase();
					Cursor cursor = mySQLiteDatabase.query(distinct, table,
							columns, whereClause, selectionArgs, groupBy, having,
							sortOrder, limit);
					// The handle travels with the cursor in XyCursor, so it is not given back to
					// the pool here.
					xyCursor= new XyCursor(mySQLiteDatabase, cursor);
				}  catch (Exception e) {
					DBManager.close(mySQLiteDatabase);
				}
				return xyCursor;
	}
	/**
	 * 增加rawQuery查询功能
	 * @param sql
	 * @param selectionArgs	
	 * @return
	 * @throws Exception 
	 */
	public static XyCursor rawQuery(String sql, String[] selectionArgs) throws Exception {
		SQLiteDatabase mySQLiteDatabase = null;
		XyCursor xyCursor = null;
		try {
			mySQLiteDatabase = getReadSQLiteDatabase();
			// These lines only log the handle's lock, transaction and open state before the query
			// runs.
			LogManager.i("tes5", "mySQLiteDatabase.isDbLockedByCurrentThread():"+mySQLiteDatabase.isDbLockedByCurrentThread());
			LogManager.i("tes5", "mySQLiteDatabase.isDbLockedByOtherThreads():"+mySQLiteDatabase.isDbLockedByOtherThreads());
			LogManager.i("tes5", "mySQLiteDatabase.inTransaction():"+mySQLiteDatabase.inTransaction());
			LogManager.i("tes5", "mySQLiteDatabase.isOpen():"+mySQLiteDatabase.isOpen());
			Cursor cursor = mySQLiteDatabase.rawQuery(sql, selectionArgs);
			xyCursor = new XyCursor(mySQLiteDatabase, cursor);
		}  catch (Exception e) {
			e.printStackTrace();
			DBManager.close(mySQLiteDatabase);
		}
		return xyCursor;
	}
	/**
	 * 查询
	 */
	public static XyCursor query(String tableName, String[] columns, String whereClause,
								String[] selectionArgs, String groupBy, String having, String orderBy, String limit) throws Exception{
		XyCursor xyCursor = null;
		SQLiteDatabase mySQLiteDatabase = null;
		try {
			mySQLiteDatabase = getReadSQLiteDatabase();
			Cursor cursor = mySQLiteDatabase.query(tableName, columns, whereClause, selectionArgs, groupBy, having, orderBy, limit);
			xyCursor= new XyCursor(mySQLiteDatabase, cursor);
		}  catch (Exception e) {
			e.printStackTrace();
			DBManager.close(mySQLiteDatabase);
		}
		return xyCursor;
	}
	
	/**
	 * 查询
	 * 
	 * @param table
	 *            表名
	 * @param columns
	 *            所查字段
	 * @param whereClause
	 *            条件语句
	 * @param selectionArgs
	 *            where
	 */
	public static XyCursor query(final String table, final String[] columns,
								final String whereClause,
							final String[] selectionArgs) throws Exception {
		// Unlike the other query overloads, this one throws again after giving back the handle, so
		// callers never get null from it.
		SQLiteDatabase mySQLiteDatabase = null;
		try {
			mySQLiteDatabase = getReadSQLiteDatabase();
			Cursor cursor = mySQLiteDatabase.query(table, columns, whereClause,
					selectionArgs, null, null, null, null);
			return new XyCursor(mySQLiteDatabase, cursor);
		}  catch (Exception e) {
			e.printStackTrace();
			DBManager.close(mySQLiteDatabase);
			throw e;
		}
	}
	
	/**
	 * 查询
	 * 
	 * @param table
	 *            表名
	 * @param columns
	 *            所查字段
	 * @param whereClause
	 *            条件语句
	 * @param selectionArgs
	 *            where
	 * @param groupBy
	 *            组
	 * @param having
	 * @param orderBy
	 *            排序
	 */
	public static XyCursor query(final String table, final String[] columns,
								 final String whereClause,
								 final String[] selectionArgs, final String groupBy,
								 final String having, final String orderBy) throws Exception {
		// Same as the eight-argument overload without a limit; errors give null.
		XyCursor xyCursor = null;
		SQLiteDatabase mySQLiteDatabase = null;
		try {
			mySQLiteDatabase = getReadSQLiteDatabase();
			Cursor cursor = mySQLiteDatabase.query(table, columns, whereClause,
					selectionArgs, groupBy, having, orderBy);
			xyCursor = new XyCursor(mySQLiteDatabase, cursor);
		}  catch (Exception e) {
			e.printStackTrace();
			DBManager.close(mySQLiteDatabase);
		}
		return xyCursor;
	}

	/**
	 * Both onCreate and onUpgrade run createDb. Because the three tables built there use "if not
	 * exists", an upgrade adds only the tables that are missing and leaves existing ones as they
	 * are.
	 */
	private static class MyDbHelper extends SQLiteOpenHelper {
		public MyDbHelper(Context ct, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(ct, name, factory, version);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				LogManager.i("MyDbHelper.onCreate" , " start data base is create");
				// Errors are logged here, although createDb already catches its own.
				DBManager.createDb(db);
			} catch (Exception e) {
				e.printStackTrace();
				LogManager.i("MyDbHelper.onCreate" , "onCreate error: "+ e.getLocalizedMessage());
			}
		}
		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			DBManager.createDb(db);
		}
	} 
	
	/**
	 * 创建数据库表
	 * 
	 * @param db
	 */
	public static void createDb(SQLiteDatabase db) {
		// Statements run in order, and an exception stops the remaining ones for this call; it is
		// logged and not thrown on, so the helper still finishes opening.
		try {
			LogManager.i("MyDbHelper.onCreate" , "createDb");
			//------------创建表设置偏好表-----------------
			db.execSQL(SetParamsManager.CREATE_TABLE);

			StringBuilder sql;
			//----------------------------------------------------------
			//创建保存sim卡信息的表
			sql = new StringBuilder();
			// One row per SIM record, with display and subscriber details.
			sql.append("create table  if not exists tb_siminfo");
			sql.append(" (id INTEGER PRIMARY KEY,");
			sql.append("display_name TEXT,");
			sql.append("sim_where INTEGER,");
			sql.append("color INTEGER,");
			sql.append("subscriberid TEXT,");
			sql.append("iccserialnumber TEXT,");
			sql.append("Line1Number TEXT,");
			sql.append("deviceid TEXT)");
			db.execSQL(sql.toString());
			//----------------------------------------------------------


			//----------------------------------------------------------
			//创建保存私密短信的表
			sql = new StringBuilder();
			// Stores private messages with sender, text, date and send type.
			sql.append("create table  if not exists tb_private_sms");
			sql.append(" (id INTEGER PRIMARY KEY,");
			sql.append("send_phone TEXT,");
			sql.append("message TEXT,");
			sql.append("msg_date INTEGER,");
			sql.append("send_type INTEGER)");
			db.execSQL(sql.toString());
			//----------------------------------------------------------


			//---------------创建保存产品推广接口的表--------------------------
			sql = new StringBuilder();
			// Stores promotion reports with product key, count and report time.
			sql.append("create table  if not exists tb_sale_promotion");
			sql.append(" (id INTEGER PRIMARY KEY,");
			sql.append("sale TEXT,");
			sql.append("phone TEXT,");
			sql.append("productKey TEXT,");
			sql.append("name TEXT,");
			sql.append("count INTEGER,");
			sql.append("reportTime INTEGER)");
			db.execSQL(sql.toString());
			//----------------------------------------------------------
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.e("MyDbHelper.onCreate" , "exception error createDb: "+ e.getMessage());
		}
	}
}

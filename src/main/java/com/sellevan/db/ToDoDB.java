/*
 * SQLiteOpenHelper for the local cache database. onCreate builds the two cache tables from the
 * column constants, each with an extra autoincrement id as its first column. query and execSQL are
 * thin wrappers that open the database for reading or writing and run raw SQL. The tables are
 * created only when the database file does not yet exist, and since onUpgrade only logs, raising
 * DATABASE_VERSION leaves existing tables unchanged.
 */
package com.sellevan.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class ToDoDB extends SQLiteOpenHelper {
	public static final String PACKAGE_NAME = "cn.com.sellevan"; // 应用包名
	
	// 应用的数据库目录
	public static final String DATABASE_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath()
			+ "/" + PACKAGE_NAME + "/databases";
	
	public static final String DATABASE_NAME = "user_manager.db"; // 数据库名
	/**
	 * Raising this makes the framework call onUpgrade the next time the database is opened.
	 */
	public static final int DATABASE_VERSION = 1; // 数据库版本
	private static ToDoDB mInstance;
	private Context mContext = null;
	
	public ToDoDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}
	
	/**
	 * Creates one shared helper on first use. The method is synchronized, so two threads calling
	 * at once cannot build two helpers, and the context from the first call is the one kept.
	 */
	public static synchronized ToDoDB getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ToDoDB(context);
		}
		return mInstance;
	}
	
	// 数据库第一次被创建时执行
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQL语句
		String GetUserList = "CREATE TABLE " + GetUserListDB.GetUserList_DB + " ([id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ GetUserListDB.GetUserListDB_id + " VARCHAR(50),"
				+ GetUserListDB.GetUserListDB_name + " VARCHAR(50),"
				+ GetUserListDB.GetUserListDB_headimg + " VARCHAR(50000),"
				+ GetUserListDB.GetUserListDB_phone + " VARCHAR(50),"
				+ GetUserListDB.GetUserListDB_tpassport + " VARCHAR(50),"
				+ GetUserListDB.GetUserListDB_doctor_id 
				+ " VARCHAR(50)" + ")";
		
		/**
		 * 创建表
		 */
		db.execSQL(GetUserList);		
		
		String GetUsers = "CREATE TABLE " + GetUsersDB.GetUsers_DB + " ([id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ GetUsersDB.GetUsersDB_id + " VARCHAR(50),"
				+ GetUsersDB.GetUsersDB_name + " VARCHAR(50),"
				+ GetUsersDB.GetUsersDB_sex + " VARCHAR(50000),"
				+ GetUsersDB.GetUsersDB_phone + " VARCHAR(50),"
				+ GetUsersDB.GetUsersDB_headimg + " VARCHAR(50),"
				+ GetUsersDB.GetUsersDB_birthday 
				+ " VARCHAR(50)" + ")";
		
		/**
		 * 创建表
		 */
		db.execSQL(GetUsers);	
		
		System.out.println("onCreatedb++++数据库被创建");
	}
	
	// 数据库在升级时执行
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("onUpgradedb++++升级数据库");
	}
	
	// 查询
	public Cursor query(String sql, String[] args) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The caller owns the returned cursor and must close it, as every ParamDAO read method
		// does.
		return db.rawQuery(sql, args);
	}
	
	// 执行非查询语句，例如insert,delete
	// 执行insert, update, delete语句
	public void execSQL(String sql, Object[] argsObjects) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql, argsObjects);
	}
	
}

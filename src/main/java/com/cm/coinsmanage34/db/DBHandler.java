/*
 * Thin wrapper over a SQLite database obtained from the open helper. Insert, query, delete and the
 * transaction calls pass straight through to it. openDatabase must run first, because the database
 * field stays null until then and isOpen reports false.
 */
package com.cm.coinsmanage34.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cm.coinsmanage34.tools.Judge;

/**
 * 数据库操作类
 * dbHandler为全局共用的实例
 */
public class DBHandler
{
	public static DBHandler dbHandler;

	private DBOpenHelper dbHelper;
	private SQLiteDatabase db;

	public DBHandler(DBOpenHelper helper)
	{
		dbHelper = helper;
	}

	public boolean isOpen()
	{
		return Judge.IsEffectiveCollection(db) && db.isOpen();
	}

	public void openDatabase()
	{
		db = dbHelper.getWritableDatabase();
	}

	public void beginTransaction()
	{
		db.beginTransaction();
	}

	public long insert(String table, ContentValues values)
	{
		// Returns the new row id, or -1 if the insert fails.
		return db.insert(table, null, values);
	}

	/**
	 * 标记事务成功, endTransaction时提交
	 */
	public void commitTransaction()
	{
		db.setTransactionSuccessful();
	}

	public void endTransaction()
	{
		// Rolls back unless commitTransaction ran after beginTransaction.
		db.endTransaction();
	}

	public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit)
	{
		return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public int delete(String table, String whereClause, String[] whereArgs)
	{
		return db.delete(table, whereClause, whereArgs);
	}
}

/*
 * Opens the SQLite database "cm_db" at version 1. On first creation it builds the record and
 * summary tables through the DAO singletons, using the database passed in. onUpgrade makes no
 * change, so raising VERSION alone leaves existing tables as they are.
 */
package com.cm.coinsmanage34.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cm.coinsmanage34.dao.DaoRecord;
import com.cm.coinsmanage34.dao.DaoSummary;

public class DBOpenHelper extends SQLiteOpenHelper
{
	private final static String DB_NAME = "cm_db";
	private final static int VERSION = 1;

	public DBOpenHelper(Context context)
	{
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		DaoRecord.getInstance().CreateRecordTable(db);
		DaoSummary.getInstance().CreateSummaryTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}

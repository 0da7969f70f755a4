/*
 * Provides data-access subclasses with one shared database handle and helpers for reading cursors
 * and building create-table SQL. Init must run before dbHandler is used. It creates the static
 * DBHandler.dbHandler on first need and opens it if it is closed.
 */
package com.cm.coinsmanage34.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.cm.coinsmanage34.ApplicationCoinsManage;
import com.cm.coinsmanage34.db.DBHandler;
import com.cm.coinsmanage34.db.DBOpenHelper;
import com.cm.coinsmanage34.tools.Judge;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class BaseDao {
	
	private static final String ID="_id";
	private static final String UPDATETIME="updateTime";
	
	protected final int TYPE_INT=0;
	protected final int TYPE_VAR=1;
	
	protected DBHandler dbHandler;
	
	protected void Init(){
		// The handler is stored statically, so every DAO shares one DBOpenHelper and database
		// connection.
		if(!Judge.IsEffectiveCollection(DBHandler.dbHandler)){
			DBOpenHelper dbhelper = new DBOpenHelper(
					ApplicationCoinsManage.GetInstance());
			DBHandler.dbHandler=new DBHandler(dbhelper);
		}
		dbHandler = DBHandler.dbHandler;
		if(!dbHandler.isOpen()){
			// Open failures are only printed. Init then returns normally, and dbHandler may still
			// be unopened.
			try {
				dbHandler.openDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 读取Cursor转化为list
	 * 需要保证Model拥有public Model(Cursor cursor){...}
	 * @param cursor
	 * @param clazz
	 * @return ArrayList<T>
	 */
	protected <T>ArrayList<T> ReadCursorToList(Cursor cursor,Class<T> clazz){
		ArrayList<T> list=new ArrayList<T>();
		try {
			// Each row is built by reflection through a public constructor that takes a Cursor. If
			// that constructor is missing or any row throws, the exception is printed and the rows
			// read so far are returned.
			Constructor<T> c = clazz.getConstructor(new Class[]{ Cursor.class });
			if(Judge.IsEffectiveCollection(c)){
				while(cursor.moveToNext()){
					list.add(c.newInstance(cursor));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The cursor is closed in finally, including on failure, so callers must not reuse it
			// after this call.
			if(Judge.IsEffectiveCollection(cursor))cursor.close();
		}
		return list;
	}
	
	/**
	 * For "coin" this yields "create table coin(_id integer primary key, updateTime varchar".
	 * There is no closing parenthesis, so column fragments and a final ")" must be appended.
	 */
	protected String GetCreateTableHead(String tablename){
		StringBuffer sb=new StringBuffer("create table ");
		sb.append(tablename).append("(");
		sb.append(ID).append(" integer primary key, ");
		sb.append(UPDATETIME).append(" varchar");
		return sb.toString();
	}
	
	/**
	 * For example, ("count", TYPE_INT) yields ", count INTEGER". A type other than TYPE_INT or
	 * TYPE_VAR yields an empty string.
	 */
	protected String GetCreateTableString(String key,int type){
		String s="";
		switch(type){
		case TYPE_INT:
			s += ", "+key+" INTEGER";
			break;
		case TYPE_VAR:
			s += ", "+key+" varchar";
			break;
		}
		return s;
	}
	
}

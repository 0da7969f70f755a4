/*
 * Stores and reads rows of table_record through the dbHandler inherited from BaseDao.
 * CreateRecordTable builds the CREATE statement from BaseDao helpers. Each insert, query and
 * delete calls Init() first, then passes a WHERE string that one private getCondition method
 * builds from the fields of a ModelRecord used as a filter. ReadCursorToList turns query cursors
 * into ModelRecord lists. Every condition adds forWhat, and every condition except the
 * all-begin-time one adds a clause on updateType.
 */
package com.cm.coinsmanage34.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cm.coinsmanage34.base.BaseDao;
import com.cm.coinsmanage34.db.DBWhere;
import com.cm.coinsmanage34.model.ModelRecord;
import com.cm.coinsmanage34.tools.Judge;

import java.util.List;

/**
 * 记录容器操作类
 * 说明：
 * 参变量为提供查询条件的数据
 * 返回值为查询得到的记录列表
 *
 */
public class DaoRecord extends BaseDao {

    /**
     * Private, so instances come only from getInstance.
     */
    private DaoRecord() {
    }

    /**
     * Single instance, created lazily and handed out by getInstance.
     */
    private static DaoRecord rDao;

    public final String TABLE_NAME = "table_record";

    /**
     * Creates the instance when Judge.IsEffectiveCollection rejects the current field, as on the
     * first call, and returns that same object on later calls.
     */
    public static DaoRecord getInstance() {
        if (!Judge.IsEffectiveCollection(rDao)) {
            rDao = new DaoRecord();
        }
        return rDao;
    }

    /**
     * Takes the database being set up rather than dbHandler, so it does not call Init(). The
     * columns are coinId, ut and updateType, then the date parts, then begin and end hour and
     * minute, then type, detail and forWhat.
     */
    public void CreateRecordTable(SQLiteDatabase database) {
        StringBuffer sb = new StringBuffer(GetCreateTableHead(TABLE_NAME));
        sb.append(GetCreateTableString("coinId", TYPE_INT));
        sb.append(GetCreateTableString("ut", TYPE_VAR));
        sb.append(GetCreateTableString("updateType", TYPE_INT));
        sb.append(GetCreateTableString("year", TYPE_INT));
        sb.append(GetCreateTableString("month", TYPE_INT));
        sb.append(GetCreateTableString("weekofyear", TYPE_INT));
        sb.append(GetCreateTableString("day", TYPE_INT));

        sb.append(GetCreateTableString("beginhour", TYPE_INT));
        sb.append(GetCreateTableString("beginminute", TYPE_INT));
        sb.append(GetCreateTableString("endhour", TYPE_INT));
        sb.append(GetCreateTableString("endminute", TYPE_INT));

        sb.append(GetCreateTableString("type", TYPE_INT));
        sb.append(GetCreateTableString("detail", TYPE_VAR));
        sb.append(GetCreateTableString("forWhat", TYPE_VAR));
        // Closes the column list opened by GetCreateTableHead; execSQL would reject the statement
        // without it.
        sb.append(")");

        database.execSQL(sb.toString());
    }

    /**
     * Returns without touching the database when Judge.IsEffectiveCollection rejects the record;
     * otherwise it writes the one row inside its own transaction.
     */
    public void InsertItem(ModelRecord record) {
        if (!Judge.IsEffectiveCollection(record)) {
            return;
        }
        Init();
        dbHandler.beginTransaction();
        dbHandler.insert(TABLE_NAME, record.getContentValues());
        // The commit comes before endTransaction, which closes the transaction opened above.
        dbHandler.commitTransaction();
        dbHandler.endTransaction();
    }

    /**
     * Inserts the whole list in one transaction. For example, records whose coinIds are 5, -1 and
     * 7 give two new rows, for 5 and 7.
     */
    public void InsertListByDate(List<ModelRecord> lsRcd) {
        if (!Judge.IsEffectiveCollection(lsRcd)) {
            return;
        }
        Init();
        dbHandler.beginTransaction();
        for (ModelRecord mm : lsRcd) {
            // coinId为-1的记录不存入数据库
            if (-1 == mm.getCoinId()) {
                continue;
            }
            dbHandler.insert(TABLE_NAME, mm.getContentValues());
        }
        dbHandler.commitTransaction();
        dbHandler.endTransaction();
    }

    /**
     * Uses an updateType clause built from UPDATE_TYPE_LOC, while the date queries below build
     * theirs from UPDATE_TYPE_SYNC_DEL.
     */
    public List<ModelRecord> QueryAllSyncRecord(ModelRecord record) {
        Init();
        Cursor cr = dbHandler.query(false, TABLE_NAME, null,
                getConditionForAllSyncRecord(record), null, null, null,
                null, null);
        return ReadCursorToList(cr, ModelRecord.class);
    }

    /**
     * Passes a selection string with null selection args, so DBWhere writes every filter value
     * into the WHERE text itself.
     */
    public List<ModelRecord> QueryByYear(ModelRecord record) {
        Init();
        Cursor cr = dbHandler
                .query(false, TABLE_NAME, null,
                        getConditionForYear(record), null, null,
                        null, null, null);
        return ReadCursorToList(cr, ModelRecord.class);
    }

    /**
     * Matches month together with year, so the same month in different years gives separate
     * results.
     */
    public List<ModelRecord> QueryByMonth(ModelRecord record) {
        Init();
        Cursor cr = dbHandler.query(false, TABLE_NAME, null,
                getConditionForMonth(record), null, null, null, null, null);
        return ReadCursorToList(cr, ModelRecord.class);
    }

    /**
     * Pairs weekofyear with year, because a week number repeats every year.
     */
    public List<ModelRecord> QueryByWeek(ModelRecord record) {
        Init();
        Cursor cr = dbHandler.query(false, TABLE_NAME, null,
                getConditionForWeek(record), null, null, null, null, null);
        return ReadCursorToList(cr, ModelRecord.class);
    }

    public List<ModelRecord> QueryByDate(ModelRecord record) {
        Init();
        Cursor cr = dbHandler.query(false, TABLE_NAME, null,
                getConditionForDate(record), null, null, null, null, null);
        return ReadCursorToList(cr, ModelRecord.class);
    }

    /**
     * Matches one start minute on one day: year, month, day, beginhour, beginminute and forWhat,
     * plus the updateType clause.
     */
    public List<ModelRecord> QueryByBeginTime(ModelRecord record) {
        Init();
        Cursor cr = dbHandler.query(false, TABLE_NAME, null,
                getConditionForBeginTime(record), null, null, null, null,
                null);
        return ReadCursorToList(cr, ModelRecord.class);
    }

    /**
     * Uses the same fields as QueryByBeginTime but has no updateType clause, so it returns rows of
     * any updateType at that start time.
     */
    public List<ModelRecord> QueryByAllBeginTime(ModelRecord record) {
        Init();
        Cursor cr = dbHandler.query(false, TABLE_NAME, null,
                getConditionForAllBeginTime(record), null, null, null, null,
                null);
        return ReadCursorToList(cr, ModelRecord.class);
    }

    /**
     * Uses the all-begin-time condition, so it removes every row for that day, start minute and
     * forWhat, whatever its updateType.
     */
    public void DeleteByBeginTime(ModelRecord record) {
        Init();
        dbHandler.delete(TABLE_NAME, getConditionForAllBeginTime(record), null);
    }

    /**
     * Keeps the updateType clause, unlike DeleteByBeginTime, so it removes only rows that pass
     * that clause.
     */
    public void DeleteByDate(ModelRecord record) {
        Init();
        dbHandler.delete(TABLE_NAME, getConditionForDate(record), null);
    }

    /**
     * A null where clause deletes every row in the table, across all forWhat values.
     */
    public void DeleteAll() {
        Init();
        dbHandler.delete(TABLE_NAME, null, null);
    }

    private String getConditionForAllSyncRecord(ModelRecord record) {
        DBWhere dbWhere = new DBWhere();
        dbWhere.appendFalse("updateType", String.valueOf(record.UPDATE_TYPE_LOC));
        dbWhere.append("forWhat", record.getForWhat());
        return dbWhere.toString();
    }

    private String getConditionForYear(ModelRecord record) {
        DBWhere dbWhere = new DBWhere();
        dbWhere.appendFalse("updateType", String.valueOf(record.UPDATE_TYPE_SYNC_DEL));
        dbWhere.append("year", String.valueOf(record.getYear()));
        dbWhere.append("forWhat", record.getForWhat());
        return dbWhere.toString();
    }

    private String getConditionForMonth(ModelRecord record) {
        DBWhere dbWhere = new DBWhere();
        dbWhere.appendFalse("updateType", String.valueOf(record.UPDATE_TYPE_SYNC_DEL));
        dbWhere.append("year", String.valueOf(record.getYear()));
        dbWhere.append("month", String.valueOf(record.getMonth()));
        dbWhere.append("forWhat", record.getForWhat());
        return dbWhere.toString();
    }

    private String getConditionForWeek(ModelRecord record) {
        DBWhere dbWhere = new DBWhere();
        dbWhere.appendFalse("updateType", String.valueOf(record.UPDATE_TYPE_SYNC_DEL));
        dbWhere.append("year", String.valueOf(record.getYear()));
        dbWhere.append("weekofyear", String.valueOf(record.getWeekOfYear()));
        dbWhere.append("forWhat", record.getForWhat());
        return dbWhere.toString();
    }

    /**
     * Narrows the month condition by day; the begin-time conditions below extend this one with
     * beginhour and beginminute.
     */
    private String getConditionForDate(ModelRecord record) {
        DBWhere dbWhere = new DBWhere();
        dbWhere.appendFalse("updateType", String.valueOf(record.UPDATE_TYPE_SYNC_DEL));
        dbWhere.append("year", String.valueOf(record.getYear()));
        dbWhere.append("month", String.valueOf(record.getMonth()));
        dbWhere.append("day", String.valueOf(record.getDay()));
        dbWhere.append("forWhat", record.getForWhat());
        return dbWhere.toString();
    }

    private String getConditionForBeginTime(ModelRecord record) {
        DBWhere dbWhere = new DBWhere();
        dbWhere.appendFalse("updateType", String.valueOf(record.UPDATE_TYPE_SYNC_DEL));
        dbWhere.append("year", String.valueOf(record.getYear()));
        dbWhere.append("month", String.valueOf(record.getMonth()));
        dbWhere.append("day", String.valueOf(record.getDay()));
        dbWhere.append("beginhour", String.valueOf(record.getBeginHour()));
        dbWhere.append("beginminute", String.valueOf(record.getBeginMinute()));

        dbWhere.append("forWhat", record.getForWhat());
        return dbWhere.toString();
    }

    /**
     * Matches the same fields as getConditionForBeginTime but has no updateType clause.
     */
    private String getConditionForAllBeginTime(ModelRecord record) {
        DBWhere dbWhere = new DBWhere();
        dbWhere.append("year", String.valueOf(record.getYear()));
        dbWhere.append("month", String.valueOf(record.getMonth()));
        dbWhere.append("day", String.valueOf(record.getDay()));
        dbWhere.append("beginhour", String.valueOf(record.getBeginHour()));
        dbWhere.append("beginminute", String.valueOf(record.getBeginMinute()));

        dbWhere.append("forWhat", record.getForWhat());
        return dbWhere.toString();
    }

}

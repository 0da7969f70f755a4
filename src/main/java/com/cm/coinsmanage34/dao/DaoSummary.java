/*
 * Keeps weekly summaries in table_summary and follows the same BaseDao pattern as the record DAO.
 * Each public operation calls Init() and then uses dbHandler with a WHERE string built from a
 * ModelSummary filter. Week lookups match on year and weekofyear. The title-and-detail variants
 * also match exact title and detail through ? placeholders and a parallel argument array, while
 * the other conditions let DBWhere write the values into the text. ReadCursorToList returns query
 * results as ModelSummary lists.
 */
package com.cm.coinsmanage34.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cm.coinsmanage34.base.BaseDao;
import com.cm.coinsmanage34.db.DBWhere;
import com.cm.coinsmanage34.model.ModelSummary;
import com.cm.coinsmanage34.tools.Judge;

import java.util.List;

/**
 * 总结容器操作类
 * 说明：
 * 参变量为提供查询条件的数据
 * 返回值为查询得到的记录列表
 *
 */
public class DaoSummary extends BaseDao {

    private DaoSummary() {
    }

    private static DaoSummary sDao;

    public final String TABLE_NAME = "table_summary";

    /**
     * Creates the instance lazily, the same way as the record DAO: a new one only when
     * Judge.IsEffectiveCollection rejects sDao.
     */
    public static DaoSummary getInstance() {
        if (!Judge.IsEffectiveCollection(sDao)) {
            sDao = new DaoSummary();
        }
        return sDao;
    }

    /**
     * The table has no forWhat column, so summaries are never split by that field.
     */
    public void CreateSummaryTable(SQLiteDatabase database) {
        StringBuffer sb = new StringBuffer(GetCreateTableHead(TABLE_NAME));
        sb.append(GetCreateTableString("summaryId", TYPE_INT));
        sb.append(GetCreateTableString("ut", TYPE_VAR));
        sb.append(GetCreateTableString("updateType", TYPE_INT));
        sb.append(GetCreateTableString("year", TYPE_INT));
        sb.append(GetCreateTableString("month", TYPE_INT));
        sb.append(GetCreateTableString("day", TYPE_INT));
        sb.append(GetCreateTableString("weekofyear", TYPE_INT));
        sb.append(GetCreateTableString("title", TYPE_VAR));
        sb.append(GetCreateTableString("detail", TYPE_VAR));
        sb.append(")");

        database.execSQL(sb.toString());
    }

    public void InsertItem(ModelSummary summary) {
        if (!Judge.IsEffectiveCollection(summary)) {
            return;
        }
        Init();
        dbHandler.beginTransaction();
        dbHandler.insert(TABLE_NAME, summary.getContentValues());
        dbHandler.commitTransaction();
        dbHandler.endTransaction();
    }

    /**
     * Inserts every item in one transaction and skips none; the record list insert, by contrast,
     * drops coinId -1.
     */
    public void InsertListByWeek(List<ModelSummary> lsSummary) {
        if (!Judge.IsEffectiveCollection(lsSummary)) {
            return;
        }
        Init();
        dbHandler.beginTransaction();
        for (ModelSummary mm : lsSummary) {
            dbHandler.insert(TABLE_NAME, mm.getContentValues());
        }
        dbHandler.commitTransaction();
        dbHandler.endTransaction();
    }


    /**
     * Returns only rows that pass the updateType clause built from UPDATE_TYPE_LOC.
     */
    public List<ModelSummary> QueryAllSyncRecord(ModelSummary summary) {
        Init();
        Cursor cr = dbHandler.query(false, TABLE_NAME, null,
                getConditionForAllSyncRecord(summary), null, null, null,
                null, null);
        return ReadCursorToList(cr, ModelSummary.class);
    }

    /**
     * Has no updateType clause, so it returns rows of every updateType in that week.
     */
    public List<ModelSummary> QueryByWeek(ModelSummary summary) {
        Init();
        Cursor cr = dbHandler.query(false, TABLE_NAME, null,
                getConditionForWeek(summary), null, null, null, null, null);
        return ReadCursorToList(cr, ModelSummary.class);
    }

    /**
     * Two methods build the selection and its arguments, and they must stay in step: the four ?
     * marks take year, weekofyear, title and detail in that order.
     */
    public List<ModelSummary> QueryByWeekAndTitleAndDetail(ModelSummary summary) {
        Init();
        Cursor cr = dbHandler.query(false, TABLE_NAME, null,
                getConditionForWeekAndTitleAndDetail(summary),
                getArgsForWeekAndTitleAndDetail(summary), null, null,
                null, null);
        return ReadCursorToList(cr, ModelSummary.class);
    }


    /**
     * Removes every summary in that week, whatever its title or updateType.
     */
    public void DeleteByWeek(ModelSummary summary) {
        Init();
        dbHandler.delete(TABLE_NAME, getConditionForWeek(summary), null);
    }

    public void DeleteByWeekAndTitleAndDetail(ModelSummary summary) {
        Init();
        dbHandler.delete(TABLE_NAME, getConditionForWeekAndTitleAndDetail(summary),
                getArgsForWeekAndTitleAndDetail(summary));
    }


    /**
     * There is no forWhat filter, so every row that passes the updateType check is returned.
     */
    private String getConditionForAllSyncRecord(ModelSummary summary) {
        DBWhere dbWhere = new DBWhere();
        dbWhere.appendFalse("updateType", String.valueOf(summary.UPDATE_TYPE_LOC));
        return dbWhere.toString();
    }


    /**
     * Reads only year and weekofyear, so the filter's month and day have no effect.
     */
    private String getConditionForWeek(ModelSummary summary) {
        DBWhere dbWhere = new DBWhere();
        dbWhere.append("year", String.valueOf(summary.getYear()));
        dbWhere.append("weekofyear", String.valueOf(summary.getWeekOfYear()));
        return dbWhere.toString();
    }

    /**
     * Does not read its parameter, because the values are bound separately from
     * getArgsForWeekAndTitleAndDetail.
     */
    private String getConditionForWeekAndTitleAndDetail(ModelSummary summary) {
        return "year=? AND weekofyear=? AND title=? AND detail=?";
    }

    /**
     * Converts each value to text with String.valueOf. For example, weekofyear 12 binds to the
     * second ? as "12".
     */
    private String[] getArgsForWeekAndTitleAndDetail(ModelSummary summary) {
        return new String[]{
                String.valueOf(summary.getYear()),
                String.valueOf(summary.getWeekOfYear()),
                String.valueOf(summary.getTitle()),
                String.valueOf(summary.getDetail())};
    }
}

/*
 * Wraps an ORMLite runtime DAO for AppEvent rows, taken from the DBHelper passed to the
 * constructor, and offers queries, counts, inserts, deletes and one update on those rows. Reads
 * build queries filtered by type and a TimeUtils time cut-off, ordered by id or priority and
 * capped by a limit. Counts either load the matching rows or run a COUNT query. Trimming runs raw
 * SQL on the app_event table: below the lowest id plus N, at or before a timestamp, or down to
 * DBConfig.MAX_COUNT_OF_EVENTS rows ranked by priority and then by newest timestamp.
 */
package com.wellevia.dfga.sdk.db;

import com.wellevia.dfga.sdk.bean.AppEvent;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.TimeUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

final class AppEventHelper {

    /**
     * Returned by deleteEvent only for a null argument, never by the DAO itself.
     */
    private static final int FAIL = -1;

    private RuntimeExceptionDao<AppEvent, Long> mAppEventDao;

    AppEventHelper(DBHelper helper) {
        // The field is always null in a new instance, so each helper fetches its DAO exactly once
        // here.
        if (mAppEventDao == null) {
            mAppEventDao = helper.getRuntimeExceptionDao(AppEvent.class);
        }
    }

    /**
     * 按插入顺序，获取数据库表中前N条记录
     *
     * @param number 获取的记录数
     * @return 按插入顺序返回的前N条记录
     * @throws SQLException 获取记录失败
     */
    List<AppEvent> getTopEvents(Long number) throws SQLException {

        QueryBuilder<AppEvent, Long> qb = mAppEventDao.queryBuilder();
        // Ascending id puts the lowest id first; deleteTopEvent calls this with 1 to find that
        // row.
        qb.orderBy("id", true);
        qb.limit(number);

        return qb.query();
    }

    List<AppEvent> getEventsByType(String type) throws SQLException {
        QueryBuilder<AppEvent, Long> qb = mAppEventDao.queryBuilder();
        // Only rows of the given type with a timestamp after the cut-off from
        // TimeUtils.getTimeStampBeforNow(7) are returned, with no order and no limit.
        Where where = qb.where();
        where.eq("type", type).and().gt("timestamp", TimeUtils.getTimeStampBeforNow(7));

        return qb.query();
    }

    List<AppEvent> getTopAppEventsByType(Long number, String type) throws SQLException {
        QueryBuilder<AppEvent, Long> qb = mAppEventDao.queryBuilder();
        Where where = qb.where();
        where.eq("type", type).and().gt("timestamp", TimeUtils.getTimeStampBeforNow(7));
        // Same filter as getEventsByType, then the lowest priority values come first and at most
        // number rows are kept.
        qb.orderBy("priority", true);
        qb.limit(number);

        return qb.query();
    }

    int clearEvent() throws SQLException {
        // With no where clause, every row is deleted and the count of deleted rows is returned.
        return mAppEventDao.deleteBuilder().delete();
    }

    int clearRcEvent() throws SQLException {
        DeleteBuilder<AppEvent, Long> deleteBuilder = mAppEventDao.deleteBuilder();
        // Rows whose eventKey is NetCorrect survive; in SQL, NOT (NULL = value) is unknown, so
        // rows with a null eventKey survive too.
        deleteBuilder.where().not().eq("eventKey", "NetCorrect");
        return deleteBuilder.delete();
    }

    /**
     * 在批量任务中插入事件（已存在时不插入）
     *
     * @param event 事件
     */
    AppEvent insertUnUploadEvents(final AppEvent event) throws Exception {
        // createIfNotExists looks up the event's id first and returns the stored row if one
        // exists; otherwise it inserts and returns the event.
        return mAppEventDao.callBatchTasks(new Callable<AppEvent>() {
            @Override
            public AppEvent call() throws Exception {
                return mAppEventDao.createIfNotExists(event);
            }
        });
    }

    /**
     * 获取AppEvent的实例数量
     *
     * @return 实例数量
     */
    long getEventSize() throws Exception {
        return mAppEventDao.countOf();// query count
    }

    /**
     * 获取type类型的实例数量
     *
     * @param type 具体类型
     * @return 实例数量
     * @throws SQLException
     */
    @Deprecated
    long getEventSizeBySize(String type) throws SQLException {
        QueryBuilder<AppEvent, Long> qb = mAppEventDao.queryBuilder();
        Where<AppEvent, Long> where = qb.where();
        where.eq("type", type);

        // Loads every matching row just to count them, unlike getEventSizeByType, which asks the
        // database for the count.
        List<AppEvent> list = qb.query();

        if (list != null) {
            return list.size();
        }

        return 0;
    }

    long getEventSizeByType(String type) throws Exception {
        QueryBuilder<AppEvent, Long> qb = mAppEventDao.queryBuilder();
        // countOf with a prepared query needs the builder in count mode, so the SQL selects
        // COUNT(*) rather than rows.
        qb.setCountOf(true);
        Where<AppEvent, Long> where = qb.where();
        where.eq("type", type);

        PreparedQuery<AppEvent> preparedQuery = qb.prepare();

        return mAppEventDao.countOf(preparedQuery);// query count
    }

    long getEventSizeBySourceType(int sourceType) throws Exception {
        QueryBuilder<AppEvent, Long> qb = mAppEventDao.queryBuilder();
        qb.setCountOf(true);
        Where<AppEvent, Long> where = qb.where();
        where.eq("type", "1").and()
                .eq("sourceType", String.valueOf(sourceType));
        PreparedQuery<AppEvent> preparedQuery = qb.prepare();
        return mAppEventDao.countOf(preparedQuery);
    }

    /**
     * 删除列表中的事件
     *
     * @param eventLists
     */
    int deleteUpdateEvent(List<AppEvent> eventLists) {

        // Rows are matched by id; the result is the number of rows deleted.
        return mAppEventDao.delete(eventLists);
    }

    /**
     * 删除id小于（最早事件id + N）的事件
     *
     * @param argv 需删除的事件数
     */
    void deleteTopEvent(long argv) {
        // 获取数据库中历史最早事件
        AppEvent topEvent = null;
        try {
            List<AppEvent> list = getTopEvents(1L);
            if (list != null && list.size() > 0) {
                topEvent = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }
        // An empty table or a failed query leaves topEvent null, so a blank AppEvent takes its
        // place for the id read below.
        if (topEvent == null) {
            topEvent = new AppEvent();
        }
        Logger.d("dbmax, topEvent = " + topEvent.getId());

        // 删除N条事件
        String sql = "delete from app_event" +
                " where id < " + (topEvent.getId() + argv);
        Logger.e("dbmax, count = " + argv + ", sql = " + sql);
        // With a lowest id of 100 and argv 50, ids below 150 are deleted: 50 rows if ids are
        // contiguous, fewer if there are gaps.
        mAppEventDao.executeRaw(sql);

    }

    /**
     * 删除指定事件
     *
     * @param appEvent 待删除事件
     */
    int deleteEvent(AppEvent appEvent) {
        // A null event returns FAIL without touching the database.
        if (appEvent != null) {
            return mAppEventDao.delete(appEvent);
        }
        return FAIL;
    }

    /**
     * 删除时间戳在timestamp以前的AppEvent
     */
    void deleteOlderAppEvents(long timestamp) {
        try {
            // Rows with priority 1 survive at any age; rows with a null priority also survive,
            // since NULL != 1 is not true in SQL.
            String sql = String.format(
                    "delete from %s where timestamp <= %s and priority != 1",
                    "app_event", timestamp);
            mAppEventDao.executeRaw(sql);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }
    }


    long deleteOlderEventsIfExceed() throws SQLException {

        long result = 0;
        try {
            // With 10250 rows and a cap of 10000, exceed is 250.
            long exceed = getEventSize() - DBConfig.MAX_COUNT_OF_EVENTS;
            if (exceed > 0) {
                // The subquery ranks rows by ascending priority and then newest timestamp, skips
                // the first MAX_COUNT_OF_EVENTS and deletes the exceed rows after them. In the
                // example above, that is 250 rows from the end of this ranking.
                String sql = String.format(
                        "delete from %s where id in (select id from %s order by priority asc, timestamp desc limit %s offset %s)",
                        "app_event", "app_event",
                        exceed, DBConfig.MAX_COUNT_OF_EVENTS);
                result = mAppEventDao.executeRaw(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }
        return result;

    }

    int updateEventPriority(int priority) {
        try {
            UpdateBuilder<AppEvent, Long> updateBuilder = mAppEventDao.updateBuilder();
            // ref0 is set to priority on rows whose ref0 is not "1", "2" or "3". The isNull branch
            // is needed because NOT IN never matches a NULL. Returns the number of rows updated,
            // or -1 on SQLException.
            updateBuilder.updateColumnValue("ref0", priority);
            updateBuilder.where().notIn("ref0", "1", "2", "3")
                    .or().isNull("ref0");
            return updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }
        return -1;
    }
}

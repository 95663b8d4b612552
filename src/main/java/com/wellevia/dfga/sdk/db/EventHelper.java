/*
 * Wraps an ORMLite RuntimeExceptionDao for Event rows to query, count, insert, update and delete
 * stored events. The DAO comes from the DBHelper given to the constructor and is shared by every
 * method. Type-based reads only return rows newer than the cutoff from
 * TimeUtils.getTimeStampBeforNow(7). Ordering uses id for oldest-first reads and ref0 for
 * priority. Some delete and update methods catch SQLException, log it and return -1 (FAIL) or
 * nothing, while others let SQLException reach the caller.
 */
package com.wellevia.dfga.sdk.db;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.TimeUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

final class EventHelper {

    private RuntimeExceptionDao<Event, Long> mEventDao;// 事件询、插，删

    /**
     * Returned by deleteEvent for a null event and by updateEventPriority when the update throws.
     */
    private final static int FAIL = -1;

    EventHelper(DBHelper dbHelper) {
        // 初始化
        if (mEventDao == null) {
            mEventDao = dbHelper.getRuntimeExceptionDao(Event.class);
        }
    }

    /**
     * Ascending id returns the earliest inserted rows first, at most limit of them.
     */
    List<Event> getTopEvents(Long limit) throws SQLException {
        QueryBuilder<Event, Long> builder = mEventDao.queryBuilder();
        builder.orderBy("id", true);
        builder.limit(limit);
        return builder.query();
    }

    /**
     * 按照事件类型查询最近7天的事件
     *
     * @param eventType
     * @return
     * @throws SQLException
     */
    List<Event> getEventsByType(String eventType) throws SQLException {
        QueryBuilder<Event, Long> builder = mEventDao.queryBuilder();
        // The comparison is strict, so an event stamped exactly at the cutoff is excluded.
        builder.where().eq("type", eventType).and()
                .gt("timestamp", TimeUtils.getTimeStampBeforNow(7));
        return builder.query();
    }

    /**
     * 按照事件优先级、事件动作load事件
     *
     * @param limit
     * @param eventType
     * @return
     * @throws SQLException
     */
    List<Event> getTopEventsByType(Long limit, String eventType) throws SQLException {

        QueryBuilder<Event, Long> builder = mEventDao.queryBuilder();
        builder.where().eq("type", eventType).and()
                .gt("timestamp", TimeUtils.getTimeStampBeforNow(7));
        // Ascending ref0 puts the smallest priority value first, and the limit is applied after
        // that ordering.
        builder.orderBy("ref0", true);
        builder.limit(limit);
        return builder.query();
    }

    /**
     * 清除所有事件
     *
     * @return
     */
    int clearEvent() throws SQLException {
        DeleteBuilder<Event, Long> builder = mEventDao.deleteBuilder();
        return builder.delete();
    }

    /**
     * 清除所有非实时长链相关的事件（实时长链事件组网逻辑重入问题）
     *
     * @return
     * @throws SQLException
     */
    int clearRcEvent() throws SQLException {
        DeleteBuilder<Event, Long> builder = mEventDao.deleteBuilder();
        // Deletes every row whose eventKey is not NetCorrect. A NULL eventKey makes the negated
        // equality unknown in SQL, so those rows are kept.
        builder.where().not().eq("eventKey", "NetCorrect");
        return builder.delete();
    }

    Event insertUnUploadEvents(final Event event) throws Exception {

        // createIfNotExists returns the stored row when one with the same id already exists;
        // otherwise it inserts event and returns it.
        Event uploadEvent = mEventDao.callBatchTasks(new Callable<Event>() {

            @Override
            public Event call() throws Exception {
                return mEventDao.createIfNotExists(event);
            }

        });

        return uploadEvent;
    }

    /**
     * 获取数据库中事件总数
     *
     * @return
     * @throws Exception
     */
    long getEventSize() throws Exception {
        return mEventDao.countOf();
    }

    /**
     * 根据事件类型获取事件数
     *
     * @return
     * @throws SQLException
     */
    @Deprecated
    long getEventSizeBySize(String eventType) throws SQLException {
        long count = FAIL;
        QueryBuilder<Event, Long> builder = mEventDao.queryBuilder();
        builder.where().eq("type", eventType);
        // Loads every matching row just to count them. A null list counts as 0, so FAIL is never
        // returned here, though a query exception still propagates.
        List<Event> list = builder.query();
        if (list != null) {
            count = list.size();
        } else {
            count = 0;
        }
        return count;
    }

    /**
     * 根据事件类型，查询事件数
     *
     * @param eventType
     * @return
     * @throws Exception
     */
    long getEventSizeByType(String eventType) throws Exception {
        // setCountOf turns the query into a COUNT, so no rows are loaded.
        PreparedQuery<Event> preparedQuery = mEventDao.queryBuilder()
                .setCountOf(true).where().eq("type", eventType).prepare();

        return mEventDao.countOf(preparedQuery);
    }

    /**
     * 根据来源类型，查询对应的正常事件数目
     *
     * @param sourceType
     * @return
     * @throws Exception
     */
    long getEventSizeBySourceType(int sourceType) throws Exception {

        // Counts only rows with type "1" whose ref2 text equals sourceType, so sourceType 3
        // matches ref2 "3".
        PreparedQuery<Event> preparedQuery = mEventDao.queryBuilder().setCountOf(true).
                where().eq("type", "1").
                and().eq("ref2", String.valueOf(sourceType)).prepare();
        return mEventDao.countOf(preparedQuery);
    }

    /**
     * 批量删除事件
     *
     * @param lst list of to-delete event
     * @return num of deleted events
     */
    int deleteUpdateEvent(List<Event> lst) {
        return mEventDao.delete(lst);
    }

    /**
     * 把最顶部的events删除掉。
     */
    void deleteTopEvent(long count) {
        Event topEvent = null;
        try {
            List<Event> list = getTopEvents(1L);
            if (list != null && list.size() > 0) {
                topEvent = list.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }
        // With no row found, or after a query failure, a new Event takes its place, so the SQL
        // uses whatever id a fresh Event reports.
        if (topEvent == null) {
            topEvent = new Event();
        }

        Logger.d("dbmax, topEvent = " + topEvent.getId());

        // Deletes by id relative to the oldest row. With oldest id 100 and count 50, ids below 150
        // go, which is exactly 50 rows only when the ids have no gaps.
        final String query = "delete from event where id < " + (topEvent.getId() + count);
        Logger.e("dbmax, count = " + count + ", sql = " + query);
        mEventDao.executeRaw(query);
    }

    /**
     * 删除指定事件
     *
     * @param event
     * @return 1 if successfully deleted
     */
    int deleteEvent(Event event) {
        int ret = FAIL;
        if (event != null) {
            ret = mEventDao.delete(event);
        }
        return ret;
    }

    /**
     * 删除指定时间之前的事件
     *
     * @param timeStamp
     */
    void deleteOlderEvents(long timeStamp) {
        try {
            DeleteBuilder<Event, Long> builder = mEventDao.deleteBuilder();
            // le makes the bound inclusive, so rows stamped exactly at timeStamp are removed too.
            // Failures are only logged.
            builder.where().le("timestamp", timeStamp);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }
    }

    /**
     * 修改事件的优先级
     */
    int updateEventPriority(int priority) {
        int count = FAIL;
        try {
            UpdateBuilder<Event, Long> builder = mEventDao.updateBuilder();
            builder.updateColumnValue("ref0", priority);
            // Targets rows whose ref0 is outside 1, 2 and 3, or is NULL. The isNull branch is
            // needed because NOT IN never matches NULL in SQL.
            builder.where().notIn("ref0", "1", "2", "3").or().isNull("ref0");
            count = builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }

        return count;
    }


}

/*
 * One queued reporting task, identified by its IOActionType. Its sequence number sets its
 * processing order, and its back-reference to UploadEventQueue must be set before finish can
 * notify the queue.
 */
package com.wellevia.dfga.sdk.manager.request;

import com.wellevia.dfga.sdk.manager.queue.UploadEventQueue;
import com.wellevia.dfga.sdk.service.IOActionType;

/**
 * 一次定时上报/维护请求，队列中按加入顺序处理
 */
public class UploadRequest implements Comparable<UploadRequest> {
    private final IOActionType mEventType;
    private UploadEventQueue mRequestQueue;
    private int mSequence;
    private Object mTag;
    private boolean mCanceled;

    public UploadRequest(IOActionType eventType) {
        mEventType = eventType;
    }

    public IOActionType getEventType() {
        return mEventType;
    }

    public Object getTag() {
        return mTag;
    }

    public UploadRequest setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public void setRequestQueue(UploadEventQueue requestQueue) {
        mRequestQueue = requestQueue;
    }

    public void setSequence(int sequence) {
        mSequence = sequence;
    }

    public void cancel() {
        mCanceled = true;
    }

    public void finish(String tag) {
        // A request that was never given a queue finishes silently; the tag argument plays no
        // part.
        if (mRequestQueue != null) {
            mRequestQueue.finish(this);
        }
    }

    @Override
    public int compareTo(UploadRequest other) {
        // A lower sequence sorts first: a request with sequence 3 comes before one with sequence
        // 7, so sorted collections follow assignment order.
        return mSequence - other.mSequence;
    }

    @Override
    public String toString() {
        return "UploadRequest{type=" + mEventType + ", sequence=" + mSequence + ", canceled=" + mCanceled + '}';
    }
}

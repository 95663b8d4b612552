package com.wellevia.dfga.sdk.manager.queue;

import android.content.Context;

import com.wellevia.dfga.sdk.manager.dispatcher.EventProcessor;
import com.wellevia.dfga.sdk.manager.request.UploadRequest;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Upload counterpart of GenerateEventQueue. Requests stay in mCurrentRequests from add until
 * finish so cancelAll can reach them.
 */
public class UploadEventQueue {
    /**
     * With the default of one dispatcher, upload requests are taken one at a time.
     */
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 1;

    /**
     * Guarded by its own lock in add, finish and cancelAll.
     */
    private final Set<UploadRequest> mCurrentRequests = new HashSet<UploadRequest>();
    /**
     * Ordering comes from UploadRequest's compareTo, which is why the sequence is assigned before
     * the request is queued.
     */
    private final PriorityBlockingQueue<UploadRequest> mUploadEventQueue
                                                            = new PriorityBlockingQueue<UploadRequest>();

    private AtomicInteger mSequenceGenerator = new AtomicInteger();

    private EventProcessor[] mDispatchers;

    public UploadEventQueue(int threadPoolSize) {
        // Zero dispatchers means start launches nothing and added requests wait forever; a
        // negative size throws.
        mDispatchers = new EventProcessor[threadPoolSize];
    }

    public UploadEventQueue() {
        this(DEFAULT_NETWORK_THREAD_POOL_SIZE);
    }

    /**
     * Starts the dispatchers in this queue.
     */
    public void start(Context context) {
        stop();  // Make sure any currently running dispatchers are stopped.

        for (int i = 0; i < mDispatchers.length; i++) {
            // Each dispatcher gets the same context and the same queue.
            EventProcessor networkDispatcher = new EventProcessor(context,
                mUploadEventQueue);
            mDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    /**
     * Stops the dispatchers.
     */
    public void stop() {
        for (int i = 0; i < mDispatchers.length; i++) {
            if (mDispatchers[i] != null) {
                // Stopped dispatchers are not cleared; start overwrites each slot with a new one.
                mDispatchers[i].quit();
            }
        }
    }

    /**
     * Gets a sequence number.
     */
    public int getSequenceNumber() {
        // Starts at 1 and grows by one per added request.
        return mSequenceGenerator.incrementAndGet();
    }

    public static interface RequestFilter {
        public boolean apply(UploadRequest request);
    }

    /**
     * Cancels all requests in this queue for which the given filter applies.
     *
     * @param filter The filtering function to use
     */
    public void cancelAll(RequestFilter filter) {
        synchronized (mCurrentRequests) {
            // cancel only flags the request; finish is still what removes it from the set.
            for (UploadRequest request : mCurrentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    /**
     * Cancels all requests in this queue with the given tag. Tag must be non-null and tags are
     * compared by their string form.
     */
    public void cancelAll(final Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(UploadRequest request) {
                // A request with a null tag is never cancelled by tag. Matching compares toString
                // values, not identity.
                if (request.getTag() != null) {
                    return request.getTag().toString().equals(tag.toString());
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Adds a event to the dispatch queue.
     * @param request The request to service
     * @return The passed-in request
     */
    public UploadRequest add(UploadRequest request) {
        // Tag the request as belonging to this queue and add it to the set of current requests.
        request.setRequestQueue(this);
        // Must happen before queuing so finish cannot run ahead of registration.
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }

        // Process requests in the order they are added.
        request.setSequence(getSequenceNumber());

        mUploadEventQueue.add(request);

        return request;
    }

    /**
     * Indicates that processing of the given request has finished.
     */
    public void finish(UploadRequest request) {
        // Remove from the set of requests currently being processed.
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }
}

package com.wellevia.dfga.sdk.manager.queue;

import com.wellevia.dfga.sdk.event.base.BaseEvent;
import com.wellevia.dfga.sdk.manager.dispatcher.GenerateEventDispatcher;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds events in a priority queue shared by a fixed set of dispatcher threads. mCurrentRequests
 * tracks events from add until finish, so they can still be cancelled while queued or running.
 */
public class GenerateEventQueue {
    public static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 2;

    /**
     * Every access synchronizes on this set, so add, finish and cancelAll never change it while
     * another thread iterates.
     */
    private final Set<BaseEvent> mCurrentRequests = new HashSet<BaseEvent>();
    /**
     * PriorityBlockingQueue orders by BaseEvent's compareTo, so the sequence set in add must be in
     * place before an event is queued.
     */
    private final PriorityBlockingQueue<BaseEvent> mGenerateEventQueue =
                    new PriorityBlockingQueue<BaseEvent>();

    private AtomicInteger mSequenceGenerator = new AtomicInteger();

    private GenerateEventDispatcher[] mDispatchers;

    public GenerateEventQueue( int threadPoolSize ) {
        // The size fixes how many dispatchers start creates. Zero starts none, so queued events
        // are never taken; a negative size throws.
        mDispatchers = new GenerateEventDispatcher[threadPoolSize];
    }

    public GenerateEventQueue() {
        this( DEFAULT_NETWORK_THREAD_POOL_SIZE );
    }

    /**
     * Starts the dispatchers in this queue.
     */
    public void start() {
        stop(); // Make sure any currently running dispatchers are stopped.

        for ( int i = 0; i < mDispatchers.length; i++ ) {
            // All dispatchers share one queue instead of each owning a part of it.
            GenerateEventDispatcher networkDispatcher = new GenerateEventDispatcher(
                                                            mGenerateEventQueue);
            mDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    /**
     * Stops the dispatchers.
     */
    public void stop() {
        for ( int i = 0; i < mDispatchers.length; i++ ) {
            if ( mDispatchers[i] != null ) {
                // Only asks each dispatcher to quit. The old instances stay in the array until
                // start replaces them.
                mDispatchers[i].quit();
            }
        }
    }

    /**
     * Gets a sequence number.
     */
    public int getSequenceNumber() {
        // The first call returns 1, and the counter is shared by every event added to this queue.
        return mSequenceGenerator.incrementAndGet();
    }

    public static interface RequestFilter {
        public boolean apply( BaseEvent<?> request );
    }

    /**
     * Cancels all requests in this queue for which the given filter applies.
     * 
     * @param filter The filtering function to use
     */
    public void cancelAll( RequestFilter filter ) {
        synchronized ( mCurrentRequests ) {
            // Cancelling only marks the event; it stays in the set until finish removes it.
            for ( BaseEvent event : mCurrentRequests ) {
                if ( filter.apply(event) ) {
                    event.cancel();
                }
            }
        }
    }

    /**
     * Cancels all requests in this queue with the given tag. Tag must be non-null and tags are
     * compared by their string form.
     */
    public void cancelAll( final Object tag ) {
        if ( tag == null ) {
            throw new IllegalArgumentException( "Cannot cancelAll with a null tag" );
        }
        cancelAll( new RequestFilter() {
            @Override
            public boolean apply( BaseEvent<?> request ) {
                // Untagged events never match. Different tag objects with equal toString values do
                // match.
                if ( request.getTag() != null ) {
                    return request.getTag().toString().equals(tag.toString());
                } else {
                    return false;
                }
            }
        } );
    }

    /**
     * Adds a event to the dispatch queue.
     * 
     * @param event The event to service
     * @return The passed-in event
     */
    public BaseEvent add( BaseEvent event ) {
        // Tag the request as belonging to this queue and add it to the set of current requests.
        event.setRequestQueue( this );
        // Registered before it is queued, so a dispatcher that finishes it at once removes an
        // entry that already exists.
        synchronized ( mCurrentRequests ) {
            mCurrentRequests.add( event );
        }

        // Process requests in the order they are added.
        event.setSequence( getSequenceNumber() );

        mGenerateEventQueue.add( event );

        return event;
    }

    /**
     * Indicates that processing of the given event has finished.
     */
    public void finish( BaseEvent event ) {
        // Remove from the set of requests currently being processed.
        synchronized ( mCurrentRequests ) {
            mCurrentRequests.remove( event );
        }
    }
}

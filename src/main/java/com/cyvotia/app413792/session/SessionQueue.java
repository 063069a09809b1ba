/*
 * Holds Session objects waiting for upload in a concurrent FIFO queue. loadPendingSessions
 * rebuilds sessions from "session_" files in internal storage. enqueue, dequeue and loading run
 * synchronized on the queue instance.
 */
package com.cyvotia.app413792.session;

import android.content.Context;

import com.cyvotia.app413792.error.ErrorReporter;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A queue for Session objects
 *
 */
public final class SessionQueue {
    private Queue pending = new ConcurrentLinkedQueue();
    
    public synchronized void enqueue( Session session )
    {
        pending.add( session );
    }
    
    public synchronized Session dequeue()
    {
        // poll returns null when the queue is empty rather than throwing.
        return (Session) pending.poll();
    }
    
    public synchronized void loadPendingSessions( Context context )
    {
        // listFiles returns null if the directory cannot be listed, hence the check below.
        File[] files = context.getFilesDir().listFiles( new SessionFileFilter() );
        if( files != null )
        {
            for( File f : files )
            {
                try
                {
                    // The file name becomes the session's filename, so readFromFile reads this
                    // same file. Each call adds one new Session per file, without checking whether
                    // it is already queued.
                    Session s = new Session( f.getName() );
                    s.readFromFile( context );
                    pending.add( s );
                }
                catch( Exception e )
                {
                    //report file read errors and continue with the remaining files
                    ErrorReporter.report( e );
                }
            }
        }
    }
    
    public boolean isEmpty()
    {
        return pending.isEmpty();
    }
}

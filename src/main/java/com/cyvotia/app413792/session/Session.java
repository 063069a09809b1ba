/*
 * Persists a session's start and end times as string entries through the
 * InternalStoragePersistable map contract. The no-argument constructor names the file "session_"
 * plus the current time, and that is the prefix SessionFileFilter matches. toMap writes into the
 * reused extras map and returns it. fromMap restores the times, with -1 meaning "not set".
 */
package com.cyvotia.app413792.session;

import com.cyvotia.app413792.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {
    private long startTimeMs = -1L;
    private long endTimeMs = -1L;
    
    private final Map extras = new HashMap();
    
    public Session()
    {
        super("session_" + System.currentTimeMillis());
    }
    
    public Session( String filename )
    {
        super( filename );
    }
    
    @Override
    public final Map toMap()
    {
        extras.put( "startTimeMS", String.valueOf( startTimeMs ) );
        extras.put( "endTimeMS", String.valueOf( endTimeMs ) );
        
        return extras;
    }
    
    @Override
    public final void fromMap( Map map )
    {
        startTimeMs = ( map.get( "startTimeMS" ) == null ) ? -1L : Long.parseLong( (String) map.get( "startTimeMS" ) );
        endTimeMs = ( map.get( "endTimeMS" ) == null ) ? -1L : Long.parseLong( (String) map.get( "endTimeMS" ) );
    }
    
    public final long getStartTimeMs() {
        return startTimeMs;
    }

    public final void markStart()
    {
        startTimeMs = System.currentTimeMillis();
    }
    
}

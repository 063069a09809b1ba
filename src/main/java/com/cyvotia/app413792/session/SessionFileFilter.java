/*
 * Accepts only regular files whose names start with "session_", the prefix Session gives its
 * files.
 */
package com.cyvotia.app413792.session;

import java.io.File;
import java.io.FileFilter;

public final class SessionFileFilter implements FileFilter {

    @Override
    public boolean accept(File f) {
        return ( f.isFile() && f.getName().startsWith( "session_" ) );
    }

}

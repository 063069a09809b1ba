/*
 * Wraps a stream so that skip keeps calling the inner stream until n bytes are skipped or a call
 * skips none.
 */
package com.cyvotia.app413792.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SkipFullyInputStream extends FilterInputStream {
    public SkipFullyInputStream(InputStream in) {
        super(in);
    }

    public final long skip(long n) throws IOException {
        long total = 0;
        while (total < n) {
            long skipped = in.skip(n - total);
            // A zero result ends the loop, so the total can fall short of n, for example at end of
            // stream.
            if (skipped == 0) break;
            total += skipped;
        }
        return total;
    }
}

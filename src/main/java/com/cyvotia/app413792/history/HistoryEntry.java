/*
 * Holds one navigation history record (key, title, index); equality and hash code use only the
 * key.
 */
package com.cyvotia.app413792.history;

public final class HistoryEntry {
    public String key;
    public String title;
    public int index;

    public final int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // A null key adds 0, so an entry with no key hashes to 31.
        result = PRIME * result + ((key == null) ? 0 : key.hashCode());
        return result;
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final HistoryEntry other = (HistoryEntry) obj;
        if (key == null) {
            if (other.key != null) return false;
        } else if (!key.equals(other.key)) return false;
        return true;
    }
}

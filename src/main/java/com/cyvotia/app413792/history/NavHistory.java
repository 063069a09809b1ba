/*
 * Keeps a bounded back stack of history entries. push makes a new entry current and moves the
 * previous current onto the stack. pop makes the most recently stacked entry current again.
 */
package com.cyvotia.app413792.history;

import java.util.Stack;

public final class NavHistory {
    private Stack entries;
    private HistoryEntry current;
    private int maxSize = 10;
    private final HistoryEntry blankEntry = new HistoryEntry();

    public NavHistory() {
        entries = new Stack();
    }

    public final HistoryEntry push(String key, String name, int viewPosition) {
        // The current entry counts toward maxSize, and the oldest stacked entries are dropped.
        // With maxSize 10, nine stacked plus current gives 10, so one is removed, leaving eight.
        // After the old current is stacked there are nine stacked entries plus the new current.
        while ((entries.size() + ((current == null) ? 0 : 1)) >= maxSize) {
            entries.remove(entries.firstElement());
        }
        HistoryEntry entry = new HistoryEntry();
        entry.key = key;
        entry.index = viewPosition;
        entry.title = name;
        if (current != null) entries.add(current);
        current = entry;
        return entry;
    }

    public final HistoryEntry pop() {
        // With nothing stacked it returns null and current stays as it was.
        if (entries.size() == 0) {
            return null;
        } else {
            current = (HistoryEntry) entries.pop();
            return current;
        }
    }
}

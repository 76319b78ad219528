package com.valvito.reader.manager;

/**
 * State of the reading screen that outlives one ReadActivity: whether a book is being read.
 */
public class ReaderSession {

    private static volatile boolean reading;

    public static void setReading(boolean isReading) {
        reading = isReading;
    }

    /**
     * Forgets the session, as when the reader closes.
     */
    public static void reset() {
        reading = false;
    }
}

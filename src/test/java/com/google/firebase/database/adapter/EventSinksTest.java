/*
 * Checks that EventSinks.createEmpty() returns a new sink on each call and that wrap() keeps the
 * given LegacySink as its delegate.
 */
package com.google.firebase.database.adapter;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import legacy.event.sink.api.base.LegacySink;

import org.junit.Test;

public class EventSinksTest {
    @Test
    public void createEmptyMakesANewSinkAndWrapKeepsTheLegacySink() {
        assertNotSame(EventSinks.createEmpty(), EventSinks.createEmpty());
        LegacySink legacy = new LegacySink() {
        };
        assertSame(legacy, ((SinkWrapper) EventSinks.wrap(legacy)).delegate);
    }
}

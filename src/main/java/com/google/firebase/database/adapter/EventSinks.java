/*
 * Static factories hand out EventSink instances: one for an empty sink, and one adapting a legacy
 * sink through SinkWrapper.
 */
package com.google.firebase.database.adapter;

/** Utilities for working with {@link com.google.firebase.database.sink.EventSink} instances. */
public abstract class EventSinks implements com.google.firebase.database.sink.EventSink {

  public static com.google.firebase.database.sink.EventSink createEmpty() {
    return new EmptySink();
  }

  /**
   * Each call builds a new wrapper; nothing is cached.
   */
  public static com.google.firebase.database.sink.EventSink wrap(legacy.event.sink.api.base.LegacySink legacySink) {
    return new SinkWrapper(legacySink);
  }
}

/*
 * Holds a legacy sink so it can stand in wherever an EventSink is expected.
 */
package com.google.firebase.database.adapter;

/**
 * Wraps {@link legacy.event.sink.api.base.LegacySink} as a
 * {@link com.google.firebase.database.sink.EventSink}.
 */
class SinkWrapper implements com.google.firebase.database.sink.EventSink {

  /**
   * Final and package-visible, so code in this package can reach the wrapped sink.
   */
  final legacy.event.sink.api.base.LegacySink delegate;

  SinkWrapper(legacy.event.sink.api.base.LegacySink delegate) {
    this.delegate = delegate;
  }
}

package com.google.firebase.database.adapter;

/** A sink that holds nothing; {@link EventSinks#createEmpty()} makes a new one on every call. */
class EmptySink implements com.google.firebase.database.sink.EventSink {
}

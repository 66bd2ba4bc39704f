/*
 * Stand-in for the database library's EventSink interface (stubs/); no member of it is called.
 */
package com.google.firebase.database.sink;

public interface EventSink {
}

/*
 * Stand-in for the legacy event sink interface (stubs/); no member of it is called.
 */
package legacy.event.sink.api.base;

public interface LegacySink {
}

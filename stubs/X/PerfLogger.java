// Stand-in for the host app's performance tracer: a section's token is its marker; nothing is timed.
package X;

public final class PerfLogger {
    public static int startSection(int marker) {
        return marker;
    }

    public static void endSection(int marker, int token) {
    }
}

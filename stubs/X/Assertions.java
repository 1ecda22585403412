// Stand-in for the host app's assertions: fails on a null value.
package X;

public final class Assertions {
    public static void assertNotNull(Object value) {
        if (value == null) {
            throw new IllegalStateException("expected a value");
        }
    }
}

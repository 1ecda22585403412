// Stand-in for the host app's stepper helper: the stepper shows when a host has steps.
package X;

public final class StepperUtil {
    public static boolean isStepperEnabled(ConversionHost host) {
        return host != null && host.getStepCount() > 0;
    }
}

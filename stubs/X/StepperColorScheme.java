// Stand-in for the host app's stepper header colour schemes.
package X;

public enum StepperColorScheme {
    COLD,
    WARM
}

// Stand-in for the host app's analytics module: names the screen that events come from.
package core;

public interface AnalyticsModule {
    String getModuleName();
}

// Stand-in for the host app's camera launch settings and their builder.
package core;

public final class CameraLaunchConfig {
    public String source;
    public boolean fromTray;
    public String entryPoint;

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public final CameraLaunchConfig config = new CameraLaunchConfig();

        public Builder setSource(String source) {
            config.source = source;
            return this;
        }

        public Builder setFromTray(boolean fromTray) {
            config.fromTray = fromTray;
            return this;
        }

        public Builder setEntryPoint(String entryPoint) {
            config.entryPoint = entryPoint;
            return this;
        }
    }
}

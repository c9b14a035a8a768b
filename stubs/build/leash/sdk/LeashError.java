package build.leash.sdk;

/** Stand-in for the SDK's error: what a call through LeashIntegrations throws. */
public class LeashError extends Exception {
    public LeashError(String message) {
        super(message);
    }
}

package unnamed;

/**
 * The cloud check of the device: MacChecker reports through its callback.
 */
public class DeviceVerifier {
    /**
     * Because it extends MacChecker.Callback, one object receives both MacChecker's calls and
     * these results.
     */
    public interface CheckCallback extends MacChecker.Callback {
        void onError(String message);

        void onResult(String code, String message, String data);
    }
}

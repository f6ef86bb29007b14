package unnamed;

/**
 * Callback that receives a FtpClientConfig value when an operation completes.
 */
public interface OnCompleteListener {
    public void onComplete(FtpClientConfig config);
}

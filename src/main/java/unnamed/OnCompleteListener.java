package unnamed;

/**
 * Callback that receives a LocaleSymbols value when an operation completes.
 */
public interface OnCompleteListener {
    public void onComplete(LocaleSymbols config);
}

/*
 * Blends two packed ARGB Integers for animations: red, green and blue are decoded with exponent
 * 2.2, mixed linearly by the fraction, re-encoded with exponent 1/2.2 and rounded to 0–255, while
 * alpha is mixed directly. The evaluator keeps no state, so the shared INSTANCE can serve every
 * caller.
 */
package unnamed;

import android.animation.TypeEvaluator;

// Interpolates ARGB colors in linear space (gamma 2.2)
public class ArgbGammaEvaluator implements TypeEvaluator {
	static public final ArgbGammaEvaluator INSTANCE = new ArgbGammaEvaluator();

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		int startColor = ((Integer) startValue).intValue();
		// Shift binds tighter than &, so the byte is shifted down first and the mask then drops
		// the sign bits that the arithmetic shift copies in.
		float alpha = (0xff & startColor >> 24) / 255.0F;
		startColor = ((Integer) startValue).intValue();
		float startRed = (float) Math.pow((0xff & startColor >> 16) / 255.0F, 2.2D);
		startColor = ((Integer) startValue).intValue();
		float startGreen = (float) Math.pow((0xff & startColor >> 8) / 255.0F, 2.2D);
		float startBlue = (float) Math.pow((0xff & ((Integer) startValue).intValue()) / 255.0F, 2.2D);
		float endRed = (float) Math.pow((0xff & ((Integer) endValue).intValue() >> 16) / 255.0F, 2.2D);
		float endGreen = (float) Math.pow((0xff & ((Integer) endValue).intValue() >> 8) / 255.0F, 2.2D);
		float endBlue = (float) Math.pow((0xff & ((Integer) endValue).intValue()) / 255.0F, 2.2D);
		// 0.4545… is 1/2.2; halfway from red 0 to red 255 gives 0.5^(1/2.2) ≈ 0.73, so 186 rather
		// than 128.
		float red = (float) Math.pow(startRed + fraction * (endRed - startRed), 0.45454545454545453D) * 255F;
		float green = (float) Math.pow(startGreen + fraction * (endGreen - startGreen), 0.45454545454545453D) * 255F;
		float blue = (float) Math.pow(startBlue + fraction * (endBlue - startBlue), 0.45454545454545453D) * 255F;
		alpha += fraction * (((0xff & ((Integer) endValue).intValue() >> 24) / 255.0F) - alpha);
		int redBits = Math.round(red) << 16;
		int blueBits = Math.round(blue);
		return Integer.valueOf((Math.round(alpha * 255F) << 24) | redBits | (Math.round(green) << 8) | blueBits);
	}

}

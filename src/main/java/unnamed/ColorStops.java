/*
 * Pairs gradient colors with their stop positions in two parallel arrays of equal length. The two-
 * and three-color constructors spread stops evenly from 0 to 1, while the list constructor copies
 * the given values.
 */
package unnamed;

import java.util.List;

public final class ColorStops {
    public final int[] colors;
    public final float[] positions;

    public ColorStops(int start, int end) {
        this.colors = new int[]{start, end};
        this.positions = new float[]{0.0F, 1.0F};
    }

    public ColorStops(int start, int center, int end) {
        this.colors = new int[]{start, center, end};
        this.positions = new float[]{0.0F, 0.5F, 1.0F};
    }

    /**
     * Length comes from colors alone, so positions must have at least that many entries or get
     * throws; extra positions are ignored, and a null element fails on unboxing.
     */
    public ColorStops(List<Integer> colors, List<Float> positions) {
        int length = colors.size();
        this.colors = new int[length];
        this.positions = new float[length];
        for (int i = 0; i < length; i++) {
            this.colors[i] = colors.get(i).intValue();
            this.positions[i] = positions.get(i).floatValue();
        }
    }
}

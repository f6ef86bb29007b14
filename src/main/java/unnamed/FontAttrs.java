/*
 * Groups integer attribute ids for font, font-provider, style, weight, variation and alpha
 * settings as public static final constants. Because they are compile-time constants, callers
 * inline the values, so changing one requires recompiling every class that uses it.
 */
package unnamed;

/**
 * Attribute resource ids.
 */
public final class FontAttrs {
    public static final int alpha = 2130903079;
    public static final int font = 2130903156;
    public static final int fontProviderAuthority = 2130903158;
    public static final int fontProviderCerts = 2130903159;
    public static final int fontProviderFetchStrategy = 2130903160;
    public static final int fontProviderFetchTimeout = 2130903161;
    public static final int fontProviderPackage = 2130903162;
    public static final int fontProviderQuery = 2130903163;
    public static final int fontStyle = 2130903164;
    public static final int fontVariationSettings = 2130903165;
    public static final int fontWeight = 2130903166;
    public static final int ttcIndex = 2130903343;
}

/*
 * Holds named int constants for attributes; as static final primitives they are compile-time
 * constants copied into every class that reads them, so a changed value reaches only code that is
 * compiled again against it.
 */
package res;

public final class Attr {

    public static final int alpha = 2130968629;
    public static final int font = 2130969120;
    public static final int fontProviderAuthority = 2130969122;
    public static final int fontProviderCerts = 2130969123;
    public static final int fontProviderFetchStrategy = 2130969124;
    public static final int fontProviderFetchTimeout = 2130969125;
    public static final int fontProviderPackage = 2130969126;
    public static final int fontProviderQuery = 2130969127;
    public static final int fontProviderSystemFontFamily = 2130969128;
    public static final int fontStyle = 2130969129;
    public static final int fontVariationSettings = 2130969130;
    public static final int fontWeight = 2130969131;
    public static final int lStar = 2130969227;
    public static final int nestedScrollViewStyle = 2130969541;
    public static final int queryPatterns = 2130969622;
    public static final int shortcutMatchRequired = 2130969668;
    public static final int ttcIndex = 2130969919;
}

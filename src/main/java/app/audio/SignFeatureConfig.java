/*
 * Returns one constant feature name; every call gives the same string.
 */
package app.audio;

public class SignFeatureConfig {
    public static String getSignFeatureName() {
        return "convert_url_with_sign";
    }
}

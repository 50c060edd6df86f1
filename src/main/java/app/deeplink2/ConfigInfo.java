/*
 * Plain mutable holder of five public string fields, with no behavior of its own.
 */
package app.deeplink2;

public final class ConfigInfo {

    public String title;
    public String subtitle;

    public String url;
    public String code;
    public String label;
}

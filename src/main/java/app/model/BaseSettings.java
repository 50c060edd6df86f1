package app.model;

/**
 * One forced-login setting from the server: which kind of handler it is for (type), when it was
 * published (timestamp, with the server's clock in serverTime), how often and over what span it
 * asks, and the text and page shown with it.
 */
public class BaseSettings {
    public int type;
    public boolean enabled = true;
    public long id;
    public long timestamp;
    public long serverTime;
    public int frequency;
    public int cycle;
    public int scope;
    public String desc;
    public String descUrl;
}

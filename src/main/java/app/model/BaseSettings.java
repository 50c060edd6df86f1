package app.model;

/**
 * One forced-login setting from the server: which kind of handler it is for (type), when it was
 * published (timestamp, with the server's clock in serverTime), how often and over what span it
 * asks, the text and page shown with it, and the audio that the play prompt plays (fromServer:
 * the setting came from the server, not the local fallback).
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
    public String audioUrl;
    public String audioMd5;
    public boolean fromServer = true;
}

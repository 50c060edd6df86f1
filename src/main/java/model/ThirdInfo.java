package model;

/**
 * Information a third-party host hands to the app object; this app runs as its own host and has
 * none.
 */
public class ThirdInfo {
}

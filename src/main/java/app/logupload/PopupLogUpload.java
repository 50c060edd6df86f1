/*
 * Final, empty PopupWindow subclass built on BasePopupWindow with no members.
 */
package app.logupload;

public final class PopupLogUpload extends BasePopupWindow {
}

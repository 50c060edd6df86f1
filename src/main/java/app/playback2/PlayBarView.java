package app.playback2;

import cn.zenrevik.autolite.uilib.PlayBar;

/**
 * The play bar as its controller drives it (PlayBar is the view): rotation of the cover (resetView
 * also clears it), progress ring, cover, the expandable tip track and the bar's visibility.
 */
public interface PlayBarView {

    void updateSkinColors();

    void setProgress(float process, float duration);

    void startRotation();

    void stopRotation();

    void pauseRotation();

    void resetView();

    void setCoverUrl(String url);

    void collapse(boolean needAnim);

    void showTrack(String message, String clickText, boolean needAnim);

    boolean isShowing();

    int getBarVisibility();

    int getVisibility();

    void setListener(PlayBar.Listener listener);

    void setBarVisibility(int visibility);
}

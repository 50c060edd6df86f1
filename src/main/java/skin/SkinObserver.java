package skin;

/**
 * Told when the skin or the day/night state changes: the observable is the skin manager, the data
 * says what changed (null for a whole-skin change).
 */
public interface SkinObserver {
    void updateSkin(SkinObservable observable, Object data);
}

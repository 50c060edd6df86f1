package callback;

/**
 * Told when a paused play could not simply resume and should be started again.
 */
public interface ResumeCallback {
    void onResume();
}

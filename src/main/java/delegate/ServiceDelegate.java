/*
 * Each ContentPlayDelegate callback is wrapped in a Call lambda and posted to a Handler on the
 * main looper. When the post runs, it reads the current target and calls the same PlayDelegate
 * method with the same arguments. Only one instance exists, reached through get, and attach
 * changes the target it reports to. The target is read when a post runs, not when it is made, so a
 * report queued before attach reaches the new target, and one that runs while no target is set is
 * dropped.
 */
package delegate;

import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.remote.ContentPlayDelegate;

/**
 * The delegate the client hands to the play service (RemoteServiceConnection.setDelegate): it
 * carries each report of the service's player to the client's play control on the main thread.
 */
public final class ServiceDelegate implements ContentPlayDelegate {
    private static final ServiceDelegate INSTANCE = new ServiceDelegate();

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * This is volatile so that a target set by attach on any thread is seen by the main thread;
     * null means reports are dropped.
     */
    private volatile PlayDelegate target;

    private ServiceDelegate() {
    }

    public static ServiceDelegate get() {
        return INSTANCE;
    }

    /** The play control that gets the reports from now on. */
    public static void attach(PlayDelegate target) {
        INSTANCE.target = target;
    }

    /**
     * Every report is posted, even one made on the main thread, so reports run in the order they
     * arrived.
     */
    private void post(final Call call) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // The target is read once into a local, so the null check and the call see the
                // same target even if attach runs meanwhile.
                PlayDelegate t = target;
                if (t != null) {
                    call.on(t);
                }
            }
        });
    }

    private interface Call {
        void on(PlayDelegate target);
    }

    @Override
    public void onPreStart(final boolean buffering) {
        post(t -> t.onPreStart(buffering));
    }

    @Override
    public void onRealStart(final long timeStamp) {
        post(t -> t.onRealStart(timeStamp));
    }

    @Override
    public void onPause() {
        post(PlayDelegate::onPause);
    }

    @Override
    public void onPlayEvent() {
        post(PlayDelegate::onPlayEvent);
    }

    @Override
    public void onWaitForBuffering() {
        post(PlayDelegate::onWaitForBuffering);
    }

    @Override
    public void onBufferingFinished() {
        post(PlayDelegate::onBufferingFinished);
    }

    @Override
    public void onPlayProgress(final int duration, final int currentPosition, final int bufferedPosition) {
        post(t -> t.onPlayProgress(duration, currentPosition, bufferedPosition));
    }

    @Override
    public void onStop(final boolean completed, final String savePath) {
        post(t -> t.onStop(completed, savePath));
    }

    @Override
    public void onPlayFailed(final int err, final ErrorExtraInfo extra) {
        post(t -> t.onPlayFailed(err, extra));
    }

    @Override
    public void onInfo(final int what, final int extra) {
        post(t -> t.onInfo(what, extra));
    }

    @Override
    public void onLevel(final int level) {
        post(t -> t.onLevel(level));
    }

    @Override
    public void onSpectrum(final double[] dbs, final double[] freq) {
        // The arrays are captured as references and read later on the main thread, after this
        // method has returned.
        post(t -> t.onSpectrum(dbs, freq));
    }

    @Override
    public void onDataDownloaded(final String msg) {
        post(t -> t.onDataDownloaded(msg));
    }

    @Override
    public void AntiStealing_InvalidSid(final int subErr, final int sid) {
        post(t -> t.AntiStealing_InvalidSid(subErr, sid));
    }

    @Override
    public void onServiceNotice() {
        post(PlayDelegate::onServiceNotice);
    }

    @Override
    public void onPlayNotice() {
        post(PlayDelegate::onPlayNotice);
    }

    @Override
    public void onPlayerNotice() {
        post(PlayDelegate::onPlayerNotice);
    }
}

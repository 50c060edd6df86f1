package cn.zenrevik.service.remote;

import android.media.AudioAttributes;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

/**
 * The play service's interface to its client (PlayProxy), handed over as the service's binder.
 * The service runs in the client's process here, so the binder is the service object itself and
 * asInterface returns it; no parcel proxy is involved.
 */
public interface AIDLPlayContentInterface extends IInterface {

    void setDelegate(ContentPlayDelegate delegate) throws android.os.RemoteException;

    void setClient(IBinder client);

    /** Plays music from continuePos ms; returns a PlayDelegate.ErrorCode ordinal. */
    int play(Music music, int continuePos);

    boolean pause();

    boolean resume();

    void stop();

    void seek(int position);

    /** A PlayProxy.Status ordinal. */
    int getStatus();

    int getCurrentPos();

    int getDuration();

    int getBufferPos();

    void setVolume(int volume);

    void setMute(boolean mute);

    int getAudioSessionId();

    void setAudioAttributes(AudioAttributes attributes);

    PlayLogInfo getPlayLogInfo();

    void initSpatialAudio(String configPath, int channelMask);

    /** The play speed, 1 for normal. */
    void setSpeed(float speed);

    abstract class Stub extends Binder implements AIDLPlayContentInterface {
        private static final String DESCRIPTOR = "cn.zenrevik.service.remote.AIDLPlayContentInterface";

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AIDLPlayContentInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AIDLPlayContentInterface ? (AIDLPlayContentInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

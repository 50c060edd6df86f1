/*
 * The app starts without a screen, and Robolectric binds AutoSdkService directly. The test calls
 * the service's binder by transaction code, writing and reading parcels as an AIDL proxy would.
 * The player under test is PlayerManager's control, so each call's effect is read straight from
 * it. AppHost.runUntil runs the app until that effect shows or the time runs out.
 */
package cn.zenrevik.autosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.manager.ReleaseRegistry;
import app.player2.PlayerController;
import app.playcontrol.PlayControlImpl;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.media.CarHost;
import cn.zenrevik.autolite.lyrics.LyricsInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;

/**
 * A car's SDK client binds AutoSdkService with no screen shown and calls its binder as its AIDL
 * proxy does: pause, play, isPlaying, play mode, current music, position, its listener, next.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoSdkJobTest {
    private IBinder binder;

    /**
     * Writes the interface token that the stub checks, then an optional string argument, which is
     * the caller tag "car" here. readException rethrows any exception the service wrote, and the
     * reply comes back positioned just after that header.
     */
    private Parcel call(int code, String arg) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
        if (arg != null) {
            data.writeString(arg);
        }
        try {
            // transact returns false for a code the binder does not handle, so an unknown code
            // fails the test here.
            assertTrue(binder.transact(code, data, reply, 0));
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    @Test
    public void aCarPausesPlaysReadsTheStateAndSkipsThroughTheBinder() throws Exception {
        CarHost.startWithoutScreen();
        binder = Robolectric.buildService(AutoSdkService.class).create().get().onBind(new Intent("car"));
        PlayerController player = PlayerManager.getPlayControl();

        CarHost.playSongList();
        call(AutoSdkAidlInterface.AutoSdkAidlStub.pausePlay, "car");
        assertTrue(AppHost.runUntil(5000, () -> player.getStatus() == PlayProxy.Status.PAUSE));
        // isPlaying answers with an int: 0 while paused, 1 while playing.
        assertEquals(0, call(AutoSdkAidlInterface.AutoSdkAidlStub.isPlaying, null).readInt());

        assertEquals(1, call(AutoSdkAidlInterface.AutoSdkAidlStub.startAutoSdkPlay, "car").readInt());
        // Requiring a position past 500 ms shows that playback really moves after the play call
        // answered 1.
        assertTrue(AppHost.runUntil(5000, () -> player.getStatus() == PlayProxy.Status.PLAYING && player.getCurrentPos() > 500));
        assertEquals(1, call(AutoSdkAidlInterface.AutoSdkAidlStub.isPlaying, null).readInt());
        assertEquals(PlayControlImpl.MODE_CIRCLE, call(AutoSdkAidlInterface.AutoSdkAidlStub.getPlayMode, null).readInt());
        Parcel current = call(AutoSdkAidlInterface.AutoSdkAidlStub.getCurrentMusic, null);
        // In AIDL's reply layout, a leading 1 marks a non-null parcelable, and the Music follows
        // it.
        assertEquals(1, current.readInt());
        assertEquals(1003L, Music.CREATOR.createFromParcel(current).rid);
        assertTrue(AppHost.runUntil(3000, () -> call(AutoSdkAidlInterface.AutoSdkAidlStub.getCurrentPos, null).readInt() > 0));

        // The car registers its listener: the app plays on and keeps the song's lyrics.
        assertTrue(AppHost.runUntil(30000, () -> ReleaseRegistry.getLyricsProvider().getBackupLyrics() != null));
        LyricsInfo lyrics = ReleaseRegistry.getLyricsProvider().getBackupLyrics();
        // The listener call sends no argument. The checks after one second of running require the
        // lyrics object and the playing status to be unchanged.
        call(AutoSdkAidlInterface.AutoSdkAidlStub.registerListener, null);
        AppHost.run(1000);
        assertSame(lyrics, ReleaseRegistry.getLyricsProvider().getBackupLyrics());
        assertEquals(PlayProxy.Status.PLAYING, player.getStatus());

        call(AutoSdkAidlInterface.AutoSdkAidlStub.addFromOther, "car");
        // After addFromOther, the test waits up to 30 s for playback to be on the song with rid
        // 1007.
        assertTrue(AppHost.runUntil(30000, () -> player.getCurrentMusic().rid == 1007 && player.getStatus() == PlayProxy.Status.PLAYING));
    }
}

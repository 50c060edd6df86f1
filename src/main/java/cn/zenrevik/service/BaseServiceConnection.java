/*
 * Tracks one bind to a service through a three-state machine and queues ConnectCallbacks until the
 * connection comes up. bind records the callback, moves to CONNECTING and asks the context to
 * bind. onServiceConnected moves to CONNECTED, runs the queued callbacks in order and empties the
 * queue. unbind and onServiceDisconnected return to NO_CONNECTION, and a subclass supplies the
 * concrete connection.
 */
package cn.zenrevik.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.zenrevik.service.remote.RemoteService;
import logging.Logger2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseServiceConnection implements ServiceConnection {
    /**
     * Static, so every subclass instance shares it; bind sets it to true and nothing here resets
     * it.
     */
    protected static boolean bindRequested = false;
    private State state = State.NO_CONNECTION;
    private final List<ConnectCallback> callbacks = new ArrayList<>();
    public void bind(Context context, Class<? extends BaseService> cls, ConnectCallback connectCallback) {
        Logger2.debug("[Service] BaseServiceConnection" ,"bind " + cls.getSimpleName() + " state " + state);
        if (connectCallback != null) {
            callbacks.add(connectCallback);
        }
        // A bind already in flight only gains the new callback, which then fires with the others
        // when that bind connects.
        if (state == State.CONNECTING) {
            return;
        }
        bindRequested = true;
        state = State.CONNECTING;
        Intent intent = new Intent(context, cls);
        try {
            boolean bindService = context.bindService(intent, this, 1);
            Logger2.info("[Service] BaseServiceConnection","bindSuccess :" + bindService + ",this:" + this);
        } catch (Throwable th) {
            Logger2.error("[Service] BaseServiceConnection","bind.bindService.Exception", th);
        }
    }
    public void unbind(Context context) {
        if (state == State.NO_CONNECTION) {
            Logger2.info("[Service] BaseServiceConnection","不用unbind NO_CONNECTION");
            return;
        }
        Logger2.info("[Service] BaseServiceConnection" , "unbind state : " + state.name() );
        // State is reset before unbindService, so an unbind that throws still leaves the
        // connection marked NO_CONNECTION.
        state = State.NO_CONNECTION;
        try {
            context.unbindService(this);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        state = State.CONNECTED;
        if (!callbacks.isEmpty()) {
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onReady();
            }
            // Clearing makes each callback run once; a later bind starts with only its own
            // callback queued.
            callbacks.clear();
        }
    }
    public void bindRemote(Context context, ConnectCallback connectCallback) {
        bind(context, RemoteService.class, connectCallback);
    }
    public State getState() {
        return state;
    }
    public void setState(State state) {
        this.state = state;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        state = State.NO_CONNECTION;
    }

    public interface ConnectCallback {
        void onReady();
    }

    public enum State {
        NO_CONNECTION, CONNECTED, CONNECTING
    }
}

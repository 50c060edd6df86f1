// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): the SDK's transfer channel types.
package com.lordaren.push.base;

public class PushManager {
    /** Sends the SDK's requests to its server; the app hands none in. */
    public interface TransferAgent {
        void transfer(String cmd, String json, TransferListener listener);
    }

    public interface TransferListener {
        void onResult(int resultCode, int seq, String cmd, String result);
    }
}

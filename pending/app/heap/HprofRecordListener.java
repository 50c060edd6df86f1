/*
 * Callback invoked with a record tag, its length and a RecordReader; DEFAULT is the private
 * Singleton's only instance.
 */
package app.heap;

import java.io.IOException;

import kshark.HprofRecordTag;

public interface HprofRecordListener {
    Singleton DEFAULT = Singleton.INSTANCE;

    void onRecord(HprofRecordTag hprofRecordTag, long length, RecordReader readScope) throws IOException;

    final class Singleton {
        static final Singleton INSTANCE = new Singleton();

        private Singleton() {
        }
    }
}

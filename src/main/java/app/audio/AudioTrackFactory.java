/*
 * Two ways to build an AudioTrack: one from attributes and a format, the other from a legacy
 * stream type and a raw configuration. Both take a buffer size, mode and session id.
 */
package app.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

public interface AudioTrackFactory {
    AudioTrack createAudioTrack(AudioAttributes attributes, AudioFormat format, int bufferSizeInBytes, int mode, int sessionId);
    
    AudioTrack createLegacyAudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode, int sessionId);
}

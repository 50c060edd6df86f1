package device2;

import android.os.Build;

/**
 * This class contains static utility methods.
 */
public class DeviceUtils {
	public static String getDevice() {
		return android.os.Build.DEVICE;
	}

	public static boolean supportsVersion(int version) {
		// Returns true for 2 and above only.
		return version >= 2;
	}

	public static String getAudioExtensions() {
		// Pipe-separated, and each extension keeps its leading dot.
		return ".aac|.m4a|.m4b|.mp3|.wma|.ape|.flac|.wav|.kwm";
	}
}

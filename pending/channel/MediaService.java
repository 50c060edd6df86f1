/*
 * Declares the channel's media service as a PlaybackContext, adding no members of its own.
 */
package channel;

import apk.customizer.PlaybackContext;

public abstract interface MediaService
  extends PlaybackContext
{}

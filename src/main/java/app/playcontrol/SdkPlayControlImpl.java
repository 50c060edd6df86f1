package app.playcontrol;

/**
 * The play controller of SDK builds (PlayerProvider picks it there): the host app plays no audio
 * ads, so songs play as PlayControlImpl plays them.
 */
public class SdkPlayControlImpl extends PlayControlImpl {
}

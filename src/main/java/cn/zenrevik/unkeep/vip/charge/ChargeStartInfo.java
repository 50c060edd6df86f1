package cn.zenrevik.unkeep.vip.charge;

/**
 * Handed to ChargeListener.onStart when a charge task sends its query.
 */
public class ChargeStartInfo {
    /** How many songs the query asks about. */
    public final int songCount;

    public ChargeStartInfo(int songCount) {
        this.songCount = songCount;
    }
}

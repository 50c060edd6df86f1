package antisteal;

import antistealmodel.AntiStealingResult;
import cn.zenrevik.unkeep.service.downloader.antistealing.InvalidSidType;

/** Told, on the request's handler, what the music service answered for a song's address. */
public interface AntiStealingListener {

    /** info holds the refusal when not success (null for no answer); message says what happened. */
    void onAntiStealingFinished(RequestHelper helper, boolean success, String message, AntiStealingResult info, long costTime);

    /** The user's session was refused; the song cannot be fetched until it is renewed. */
    void onInvalidSid(InvalidSidType type, AntiStealingResult result, boolean resend);
}

package antistealmodel;

/**
 * What the music service answers to a request for a song's address: where to fetch the file, in
 * which format and bitrate, and its key when the file is encrypted. A try-listen answer also gives
 * the part that may be heard.
 */
public class AntiStealingResult {
    public String url;
    public String format;
    public int bitrate;
    public String eKey;
    public long rid;
    public int sid;
    public int engineType;
    /** Why the address was refused (key "result"): tokenfailed, invalidsid, overseas, disableplayed. */
    private String refusal;
    private int tryStart;
    private int tryEnd;
    private int tryStartPos;
    private int tryEndPos;

    public int getTryStart() {
        return tryStart;
    }

    public int getTryEnd() {
        return tryEnd;
    }

    public int getTryStartPos() {
        return tryStartPos;
    }

    public int getTryEndPos() {
        return tryEndPos;
    }

    public boolean hasUrl() {
        return url != null && !url.isEmpty();
    }

    public boolean isTokenFailed() {
        return "tokenfailed".equals(refusal);
    }

    public boolean isInvalidSid() {
        return "invalidsid".equals(refusal);
    }

    public boolean isOverseasNoCopyright() {
        return "overseas".equals(refusal);
    }

    public boolean isDisablePlayed() {
        return "disableplayed".equals(refusal);
    }

    /** The refrain (the part a try-listen plays) in the names the player reads. */
    public int getRefrainStart() {
        return tryStartPos;
    }

    public int getRefrainEnd() {
        return tryEndPos;
    }

    public int getRefrainCount() {
        return tryEnd > tryStart ? 1 : 0;
    }

    /** Seconds from the start up to which a try-listen plays. */
    public int getRefrainFlag() {
        return tryEnd;
    }

    /**
     * Reads the answer: one key=value a line (url, format, bitrate, rid, sid, ekey, and for a
     * try-listen trystart, tryend, trystartpos, tryendpos; a refusal gives result instead of
     * url). Null for no answer.
     */
    public static AntiStealingResult parse(String body) {
        if (body == null) {
            return null;
        }
        AntiStealingResult r = new AntiStealingResult();
        for (String line : body.split("\r?\n")) {
            int eq = line.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = line.substring(0, eq).trim().toLowerCase();
            String value = line.substring(eq + 1).trim();
            switch (key) {
                case "url":
                    r.url = value;
                    break;
                case "format":
                    r.format = value;
                    break;
                case "bitrate":
                    r.bitrate = toInt(value);
                    break;
                case "rid":
                    r.rid = toInt(value);
                    break;
                case "sid":
                    r.sid = toInt(value);
                    break;
                case "ekey":
                    r.eKey = value;
                    break;
                case "trystart":
                    r.tryStart = toInt(value);
                    break;
                case "tryend":
                    r.tryEnd = toInt(value);
                    break;
                case "trystartpos":
                    r.tryStartPos = toInt(value);
                    break;
                case "tryendpos":
                    r.tryEndPos = toInt(value);
                    break;
                case "result":
                    r.refusal = value.toLowerCase();
                    break;
                default:
                    break;
            }
        }
        return r;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

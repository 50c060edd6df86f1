/*
 * Each with-method sets a field and returns this, so calls chain after the constructor, which
 * fixes playerType for good. Fields never set keep their defaults: 0 for the ints and null for the
 * objects.
 */
package playerror;

import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.ErrorType;

/**
 * One player error as it travels from the player to the play controller: a PlayDelegate.ErrorCode
 * ordinal, where it arose, and what the native player said.
 */
public class PlayerErrorBuilder {
    public final int playerType;
    public int code;
    public ErrorType errorType;
    public int what;
    public int extra;
    public int frameworkError;
    public String errorMessage;
    public ErrorExtraInfo extraInfo;

    public PlayerErrorBuilder(int playerType) {
        this.playerType = playerType;
    }

    public PlayerErrorBuilder withCode(int code) {
        this.code = code;
        return this;
    }

    public PlayerErrorBuilder withType(ErrorType type) {
        this.errorType = type;
        return this;
    }

    public PlayerErrorBuilder withDesc(String desc) {
        this.errorMessage = desc;
        return this;
    }

    public PlayerErrorBuilder withExtraInfo(ErrorExtraInfo info) {
        this.extraInfo = info;
        return this;
    }

    /**
     * what is copied into frameworkError too, so both hold the same value unless frameworkError is
     * later assigned directly, since the fields are public.
     */
    public PlayerErrorBuilder withWhat(int what) {
        this.what = what;
        this.frameworkError = what;
        return this;
    }

    public PlayerErrorBuilder withExtra(int extra) {
        this.extra = extra;
        return this;
    }

    @Override
    public String toString() {
        // playerType, frameworkError and extraInfo are left out of the text.
        return "PlayerError{code=" + code + ", type=" + errorType + ", what=" + what + ", extra=" + extra
                + ", msg=" + errorMessage + "}";
    }
}

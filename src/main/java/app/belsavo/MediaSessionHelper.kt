/*
 * Handles a media-session rating: after checking that UserInfoHelper.isLoginPending() is true,
 * that the rating is heart style and that heart rating is supported, it calls toggleFavorite on
 * the current track.
 */
package app.belsavo

import android.support.v4.media.RatingCompat
import app.display2.MusicListUtils
import logging.Logger2
import player.PlayerManager
import app.user.UserInfoHelper

object MediaSessionHelper {
    fun isHeartRatingSupported(): Boolean {
        return true
    }

    fun onSetRating(rating: RatingCompat) {
        // not login
        if (!UserInfoHelper.isLoginPending()) {
            Logger2.warn("KwMediaSessionHelper", "[onSetRating] not login")
            return
        }
        if (RatingCompat.RATING_HEART != rating.ratingStyle) {
            Logger2.warn("KwMediaSessionHelper", "[onSetRating] unsupported rating: $rating")
            return
        }

        // do not support
        if (!isHeartRatingSupported()) {
            Logger2.warn("KwMediaSessionHelper", "[onSetRating] RATING_HEART do not support")
            return
        }
        Logger2.info("KwMediaSessionHelper", "[onSetRating] RATING_HEART isLiked: " + rating.hasHeart())
        likeCurrentMusic()
    }

    private fun likeCurrentMusic() {
        val music = PlayerManager.getPlayControl().getCurrentMusic()
        if (music == null) {
            Logger2.warn("KwMediaSessionHelper", "[onSetRating] current music is null")
        } else {
            // Called with 1 whatever hasHeart() returned; the heart value is only logged.
            MusicListUtils.toggleFavorite(music, 1)
        }
    }
}

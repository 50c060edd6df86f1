package com.zenrevik.h5.util

/**
 * The legal pages the privacy dialog and the about page open; code is the page's type number in
 * the protocol page URL.
 */
enum class PrivacyType(val code: Int) {
    PRIVACY(0),
    USER_PRIVACY(1),
    PRIVACY_POLICY_SUMMARY(2),
    THIRD_PARTY_INFOS_LIST(3),
    USER_PARTY_INFOS_LIST(4),
    VIP_USER_PRIVACY(5)
}

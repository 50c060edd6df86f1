/*
 * Enumerates types keyed by text values such as "stereo" and "7.1.4".
 */
package cn.zenrevik.base.bean.quku

enum class ZpgaType(val value: String) {
    STEREO("stereo"),
    FIVE_ONE("5.1"),
    FIVE_ONE_AEP("5.1aep"),
    SEVEN_ONE_FOUR("7.1.4"),
    SEVEN_ONE_FOUR_AEP("7.1.4aep"),
    SEVEN_ONE("7.1"),
    SEVEN_ONE_TWO("7.1.2"),
    FIVE_ONE_TWO("5.1.2");

    companion object {
        /**
         * Matches value exactly and case-sensitively. Unmatched text such as "7.1.4AEP" falls back
         * to STEREO.
         */
        fun fromValue(value: String): ZpgaType {
            return ZpgaType.entries.find { it.value == value } ?: STEREO
        }
    }
}

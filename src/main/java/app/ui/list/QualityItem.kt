/*
 * Mutable row model for a quality choice; QualityListAdapter reads its title, subtitle, bitrate,
 * checked and downloaded fields.
 */
package app.ui.list

class QualityItem {

    var level: Int = 0

    var title: String? = null

    var bitrate: Int = 0

    var description: String? = null

    var vip: Boolean = false

    var checked: Boolean = false

    var downloaded: Boolean = false

    var subtitle: String? = null

    var playing: Boolean = false

    var lossless: Boolean = false

    var expanded: Boolean = false

    companion object
}

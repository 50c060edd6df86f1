/*
 * Plain mutable holder for four margins and an offset, all starting at zero.
 */
package app.model3

class LayoutMargins {
    var bottomMargin: Int = 0
    var endMargin: Int = 0
    var offset: Long = 0
    var startMargin: Int = 0
    var topMargin: Int = 0

    companion object {
    }
}

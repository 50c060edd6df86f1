/*
 * Extends BaseParamsLog's content with selected entries from the inherited extraParams map. Each
 * recognised key found in the map is appended as |KEY:value after the base content, in the fixed
 * order of the checks below. The class is open, so subclasses that keep this getContent get the
 * same fields.
 */
package app.stats3

import app.log.BaseParamsLog

open class ExtendedParamsLog : BaseParamsLog() {

    override fun getContent(): String? {
        val params = super.getContent()
        val extraParamsBuilder = StringBuilder(params)
        // Keys are tested with containsKey, so a key that maps to a null value is still written,
        // with the text null as its value.
        extraParams?.also {
            if (it.containsKey("SEARCHNO")) {
                extraParamsBuilder.append("|").append("SEARCHNO")
                    .append(":").append(it.get("SEARCHNO"))
            }
            if (it.containsKey("tab_type")) {
                extraParamsBuilder.append("|").append("tab_type")
                    .append(":").append(it.get("tab_type"))
            }
            if (it.containsKey("MUSIC")) {
                extraParamsBuilder.append("|").append("MUSIC")
                    .append(":").append(it.get("MUSIC"))
            }
            // Example: with base content X and extraParams {AL=5, foo=1}, the result is X|AL:5,
            // because foo is not one of the checked keys.
            if (it.containsKey("AL")) {
                extraParamsBuilder.append("|").append("AL")
                    .append(":").append(it.get("AL"))
            }
            if (it.containsKey("AR")) {
                extraParamsBuilder.append("|").append("AR")
                    .append(":").append(it.get("AR"))
            }
            if (it.containsKey("elem_content")) {
                extraParamsBuilder.append("|").append("elem_content")
                    .append(":").append(it.get("elem_content"))
            }
            if (it.containsKey("TRACEID")) {
                extraParamsBuilder.append("|").append("TRACEID")
                    .append(":").append(it.get("TRACEID"))
            }
            if (it.containsKey("ARTISTID")) {
                extraParamsBuilder.append("|").append("ARTISTID")
                    .append(":").append(it.get("ARTISTID"))
            }
            if (it.containsKey("QUALITY")) {
                extraParamsBuilder.append("|").append("QUALITY")
                    .append(":").append(it.get("QUALITY"))
            }
            if (it.containsKey("PAGE")) {
                extraParamsBuilder.append("|").append("PAGE")
                    .append(":").append(it.get("PAGE"))
            }
            if (it.containsKey("page_status")) {
                extraParamsBuilder.append("|").append("page_status")
                    .append(":").append(it.get("page_status"))
            }
            if (it.containsKey("CLOSE_TYPE")) {
                extraParamsBuilder.append("|").append("CLOSE_TYPE")
                    .append(":").append(it.get("CLOSE_TYPE"))
            }
            if (it.containsKey("skin")) {
                extraParamsBuilder.append("|").append("skin")
                    .append(":").append(it.get("skin"))
            }
            if (it.containsKey("player_style")) {
                extraParamsBuilder.append("|").append("player_style")
                    .append(":").append(it.get("player_style"))
            }
            // err_reason and err_msg are written last when present, after all the other checked
            // keys.
            if (it.containsKey("err_reason")) {
                extraParamsBuilder.append("|").append("err_reason")
                    .append(":").append(it.get("err_reason"))
            }
            if (it.containsKey("err_msg")) {
                extraParamsBuilder.append("|").append("err_msg")
                    .append(":").append(it.get("err_msg"))
            }
        }
        // With a null extraParams, the base content is returned unchanged.
        return extraParamsBuilder.toString()
    }
}

/*
 * Request model pairing a name and title with an info link and a product list, exposing the
 * products' price values joined by dashes and the link's url or an empty string.
 */
package app.model4

import android.text.TextUtils
import app.core.BaseRequest
import app.model3.Link
import app.model3.Product

/**
 * 带标题的物品列表数据模型
 * 用于表示带标题的物品列表信息
 */
class TitledItemList : BaseRequest() {
    /** 名称 */
    var name: String? = null
        private set

    /** 标题 */
    var title: String? = null
        private set

    /** 信息链接 */
    var info: Link? = null
        private set

    /** 物品列表 */
    var items: ArrayList<Product>? = null
        private set

    /**
     * 将物品编号用分隔符拼接成字符串
     * @return 拼接后的物品编号字符串
     */
    @get:JvmName("joinItemIds")
    val joinItemIds: String
        get() {
            // A dash goes before each price only once something has been written, so leading
            // missing prices add nothing: prices null, a, null, b give a--b; a null or empty list
            // gives an empty string.
            var result = ""
            if (this.items != null) {
                val `is` = this.items
                val length = `is`!!.size
                for (i in 0..<length) {
                    if (!TextUtils.isEmpty(result) && result != "-") {
                        result += "-"
                    }
                    result += if (`is`.get(i).price == null) "" else `is`.get(i).price
                }
            }
            return result
        }

    /** 信息链接地址，无链接时为空字符串 */
    @get:JvmName("getInfoText")
    val infoUrl: String
        get() = info?.url ?: ""
}

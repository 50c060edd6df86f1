/*
 * Mutable order record whose toString lists every field.
 */
package app.model3

class OrderBean {
    var createDate: String? = null
    var headImg: String? = null
    var itemNum: Int = 0
    var orderPrice: Long = 0
    var orderType: Int = 0
    var payType: Int = 0
    var productId: String? = null
        set(value) {
            // The literal text "null" is ignored and the previous value is kept (null when unset),
            // while a real null is still stored.
            if (value != "null") {
                field = value
            }
        }
    var productName: String? = null

    override fun toString(): String {
        return "OrderBean(productId=$productId, productName=$productName, createDate=$createDate, headImg=$headImg, orderPrice=$orderPrice, payType=$payType, itemNum=$itemNum, orderType=$orderType)"
    }
}

/*
 * Parses a page of purchase orders from "data"."list" into a ShelfInfo that holds one OrderBean
 * per order. Only the first entry of each order's "orderItems" array is read, and orders that lack
 * that array or a first object are skipped.
 */
package app.brivelix

import api.v2.CodeMessageResult
import app.model3.OrderBean
import app.model3.ShelfInfo
import java.util.Collections
import app.model.ResponseResult
import org.json.JSONObject
import app.model4.LevelRecord

/**
 * The LevelRecord passed in supplies payType: every OrderBean built by one parser gets the same
 * levelRecord.count.
 */
internal class OrderListParser(
    private val levelRecord: LevelRecord,
) : JsonResponseParser<ShelfInfo>() {

    override fun parseJson(json: JSONObject): ResponseResult<ShelfInfo> {

        val data = json.optJSONObject("data")
        val dataArr = data?.optJSONArray("list")

        val shelfInfo = ShelfInfo()

        // For an empty or missing list the result still succeeds with empty items, and message
        // takes the "data" string inside the data object, or null when there is no data object.
        if (dataArr == null || dataArr.length() == 0) {

            shelfInfo.setItems(Collections.emptyList())
            return CodeMessageResult<ShelfInfo>().apply {
                this.data = shelfInfo
                message = data?.optString("data")
            }
        }

        val items = arrayListOf<OrderBean>()
        val size = dataArr.length()

        for (i in 0 until size) {
            val orderObj = dataArr.optJSONObject(i) ?: continue
            val orderItems = orderObj.optJSONArray("orderItems") ?: continue
            val orderItem = orderItems.optJSONObject(0) ?: continue

            val itm = OrderBean()

            itm.payType = levelRecord.count
            itm.productName = orderItem.optString("productName")
            itm.productId = orderItem.optString("productId")
            itm.orderType = orderItem.optInt("orderType")
            itm.createDate = orderItem.optString("createDate")
            itm.headImg = orderItem.optString("img")
            itm.orderPrice = orderItem.optLong("orderPrice")
            itm.itemNum = orderItem.optInt("itemNum")

            items += itm
        }

        shelfInfo.setItems(items)

        return CodeMessageResult<ShelfInfo>().apply {
            this.data = shelfInfo
        }

    }
}

/*
 * Serializable classification entry whose text fields all start as null and which owns a mutable
 * list of sub-classifications.
 */
package cn.zenrevik.base.bean.evbevik

import java.io.Serializable

class EvbeVikClassifyBean : Serializable {

    var id: String? = null

    var name: String? = null

    var desc: String? = null

    /**
     * 跳转类型
     */
    var urlType: String? = null

    /**
     * 排序号
     */
    var sort: String? = null

    /**
     * 跳转url
     */
    var url: String? = null

    /**
     * 状态
     */
    var status: String? = null

    /**
     * 子分类列表
     */
    var subClassifyInfoList: MutableList<EvbeVikSubClassifyBean> = ArrayList()

    /**
     * Prints under the label ClassifyInfo. Each text field is wrapped in single quotes, so a null
     * field shows as 'null'. The sub-list starts empty rather than null and prints through its
     * elements' own toString.
     */
    override fun toString(): String {
        return "ClassifyInfo{" +
                "id='" + id + '\''.toString() +
                ", name='" + name + '\''.toString() +
                ", desc='" + desc + '\''.toString() +
                ", urlType='" + urlType + '\''.toString() +
                ", sort='" + sort + '\''.toString() +
                ", url='" + url + '\''.toString() +
                ", status='" + status + '\''.toString() +
                ", subClassifyInfoList=" + subClassifyInfoList +
                '}'.toString()
    }
}

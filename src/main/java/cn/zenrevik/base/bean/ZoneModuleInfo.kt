/*
 * Serializable holder of a module's nullable name, integer type and id.
 */
package cn.zenrevik.base.bean

import java.io.Serializable

data class ZoneModuleInfo(var name: String?, var type: Int, var id: Int) : Serializable {

}

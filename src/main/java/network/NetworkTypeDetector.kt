/*
 * Fills a NetworkState2 with a network type id, a type name and an operator id, all taken from the
 * active connection's subtype. The subtype indexes a table whose second column becomes the
 * operator id. A when over the same subtype picks 2G, 3G, 4G or 5G. For codes it does not list, it
 * falls back to matching the subtype name. Availability and wifi flags are left untouched.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

//网络类型检测类
object NetworkTypeDetector {
    /**
     * Row i belongs to subtype i, matching the codes used in the when below; only the second value
     * of a row is read.
     */
    private val subtypeTable = arrayOf(
        intArrayOf(0, 0),  //TelephonyManager.NETWORK_TYPE_UNKNOWN
        intArrayOf(1, 2),  //TelephonyManager.NETWORK_TYPE_GPRS
        intArrayOf(1, 1),  //TelephonyManager.NETWORK_TYPE_EDGE
        intArrayOf(2, 2),  //TelephonyManager.NETWORK_TYPE_UMTS
        intArrayOf(1, 3),  //TelephonyManager.NETWORK_TYPE_CDMA
        intArrayOf(2, 3),  //TelephonyManager.NETWORK_TYPE_EVDO_0
        intArrayOf(2, 3),  //TelephonyManager.NETWORK_TYPE_EVDO_A
        intArrayOf(1, 3),  //TelephonyManager.NETWORK_TYPE_1xRTT
        intArrayOf(2, 2),  //TelephonyManager.NETWORK_TYPE_HSDPA
        intArrayOf(2, 0),      //TelephonyManager.NETWORK_TYPE_HSUPA
        intArrayOf(2, 2),      //TelephonyManager.NETWORK_TYPE_HSPA
        intArrayOf(1, 0),      //NETWORK_TYPE_IDEN
        intArrayOf(2, 3),      //NETWORK_TYPE_EVDO_B
        intArrayOf(3, 0),      //TelephonyManager.NETWORK_TYPE_LTE
        intArrayOf(2, 3),      //TelephonyManager.NETWORK_TYPE_EHRPD
        intArrayOf(2, 2),      //TelephonyManager.NETWORK_TYPE_HSPAP
        intArrayOf(1, 1),      //TelephonyManager.NETWORK_TYPE_GSM
        intArrayOf(2, 1),      //TelephonyManager.NETWORK_TYPE_TD_SCDMA
        intArrayOf(0, 0),      //TelephonyManager.NETWORK_TYPE_IWLAN
        intArrayOf(3, 0),      //NETWORK_TYPE_LTE_CA
        intArrayOf(4, 0)) //TelephonyManager.NETWORK_TYPE_NR

    //更新当前网络状态信息
    fun updateNetworkInfo(context: Context?, networkInfo: NetworkState2) {
        // A null context or a missing service leaves no active network, so the subtype stays 0.
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        var netWorkInfo: NetworkInfo? = null
        if (connectivityManager != null) {
            netWorkInfo = connectivityManager.activeNetworkInfo
        }
        var subtype = 0
        if (netWorkInfo != null) {
            subtype = netWorkInfo.subtype
        }
        // A subtype outside the table (negative or above 20) gives a null row and operator id 0.
        // For subtype 13 the row is [3, 0], so the operator id is 0 and the when sets 4G.
        val itemArray: IntArray? = subtypeTable.getOrNull(subtype)
        networkInfo.setNetworkOperatorId(itemArray?.getOrNull(1) ?: 0)
        when (subtype) {
            1, 2, 4, 7, 11, 16 -> {
                networkInfo.setNetworkTypeId(1)
                networkInfo.setNetworkTypeName("2G")
            }
            3, 5, 6, 8, 9, 10, 12, 14, 15, 17 -> {
                networkInfo.setNetworkTypeId(2)
                networkInfo.setNetworkTypeName("3G")
            }
            13, 19 -> {
                networkInfo.setNetworkTypeId(3)
                networkInfo.setNetworkTypeName("4G")
            }
            20 -> {
                networkInfo.setNetworkTypeId(4)
                networkInfo.setNetworkTypeName("5G")
            }
            else -> {
                // Reached for 0, 18 and unlisted subtypes. A null name, as when there is no active
                // network, matches none of the strings, so the result is type 0 named UNKNOW.
                val subtypeName = netWorkInfo?.subtypeName
                if (subtypeName.equals("TD-SCDMA", true)
                    || subtypeName.equals("WCDMA", true) || subtypeName.equals(
                        "CDMA2000",
                        true
                    )
                ) {
                    networkInfo.setNetworkTypeId(2)
                    networkInfo.setNetworkTypeName("3G")
                } else {
                    networkInfo.setNetworkTypeId(0)
                    networkInfo.setNetworkTypeName("UNKNOW")
                }
            }
        }
    }
}

/*
 * Process-wide holder of a concurrent map of domain entries, reached through a lazily created
 * singleton.
 */
package app.dns2

import java.util.concurrent.ConcurrentHashMap

class DnsCache {
    
    private val dnsEntries = ConcurrentHashMap<String, String>()
    private val validatedDomains = ConcurrentHashMap<String, Boolean>()
    
    companion object {
        // Returns the one instance kept in InstanceHolder.
        fun getInstance(): DnsCache {
            return InstanceHolder.instance
        }
    }
    
    /**
     * The nested object is initialised on first access, so the instance is created only when
     * getInstance is first called.
     */
    private object InstanceHolder {
        val instance = DnsCache()
    }
    
    /**
     * Reports only the count of dnsEntries.
     */
    fun describe(): String {
        return "DNS Cache: ${dnsEntries.size} domains cached"
    }
}

/*
 * Extends Glide's LruResourceCache so that memory trims, clears, size trims, size measurements,
 * evictions and lookups are logged through Logger2, while every override still calls the parent
 * for the real work. The remaining overrides only forward to super. Glide calls these hooks itself
 * as it caches resources, so the log follows cache activity as it happens.
 */
package app.skin.glide

import com.bumptech.glide.load.Key as CacheKey
import com.bumptech.glide.load.engine.cache.LruResourceCache as MemoryResourceCache
import com.bumptech.glide.load.engine.cache.MemoryCache.ResourceRemovedListener as RemovedListener
import com.bumptech.glide.load.engine.Resource as CacheEntry
import logging.Logger2

class KwLruResourceCache(maxSize: Long):MemoryResourceCache(maxSize) {

    companion object{
        private const val TAG = "KwLruResourceCache"
    }


    override fun trimMemory(level: Int) {
        super.trimMemory(level)
        // The log comes after super, so currentSize shows the size once trimming has finished.
        Logger2.log(TAG,"trimMemory level:"+level+" currentSize:"+getCurrentSize())
    }

    override fun clearMemory() {
        super.clearMemory()
        Logger2.log(TAG,"clearMemory currentSize:"+getCurrentSize())
    }

    override fun trimToSize(size: Long) {
        super.trimToSize(size)
        Logger2.log(TAG,"trimToSize size:"+size+" currentSize:"+getCurrentSize())
    }

    override fun getSize(entry: CacheEntry<*>?): Int {
        val size = super.getSize(entry)
        // The parent calls this whenever it needs an entry's size, so this line can log often.
        Logger2.log(TAG,"getSize "+entry+" "+size)
        return size
    }

    override fun onItemEvicted(key: CacheKey, item: CacheEntry<*>?) {
        // The log comes before the parent handles the eviction.
        Logger2.log(TAG,"onItemEvicted key: "+key+" item:"+item)
        super.onItemEvicted(key, item)
    }

    override fun get(key: CacheKey): CacheEntry<*>? {
        val entry = super.get(key)
        Logger2.log(TAG,"get key:"+key+" "+entry)
        return entry
    }

    override fun getCurrentSize(): Long {
        return super.getCurrentSize()
    }

    override fun getMaxSize(): Long {
        return super.getMaxSize()
    }

    override fun setResourceRemovedListener(listener: RemovedListener) {
        super.setResourceRemovedListener(listener)
    }

    override fun remove(key: CacheKey): CacheEntry<*>? {
        return super.remove(key)
    }

    override fun put(key: CacheKey, item: CacheEntry<*>?): CacheEntry<*>? {
        return super.put(key, item)
    }

}

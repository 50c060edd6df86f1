/*
 * Decides when the player's song cache must be trimmed and which item goes next. shouldEvict
 * returns true at the first of three checks that trips: more items than the configured song count,
 * a cache directory larger than the configured size, or free space below the storage threshold.
 * selectVictim then picks the smallest item by size, and onEvicted does nothing.
 */
package app.cache;

import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.base.util.FileUtils;

import cachecore.CacheItem;
import cachecore.CachePolicy;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import logging.Logger2;

import player.PlayerManager;

/**
 * 缓存清理策略实现
 * <p>
 * 实现{@link CachePolicy}接口，定义缓存的淘汰和清理策略。
 * 缓存项数量超限、播放缓存目录超过大小限制或可用存储空间不足时需要清理，
 * 清理目标为按大小升序排序后的第一项。
 * </p>
 */
public class CacheCleanPolicy implements CachePolicy {
	
	/**	文件大小比较器 - 用于比较缓存项的大小 */
	private Comparator sizeComparator = new Comparator<CacheItem>() {
		// Compares explicitly instead of subtracting, since a long difference cast to int could
		// flip sign for large sizes.
		@Override
		public int compare(CacheItem item1, CacheItem item2) {
			long length1 = item1.getSize();
			long length2 = item2.getSize();
			if (length1 == length2) {
				return 0;
			} else if (length1 < length2) {
				return -1;
			} else {
				return 1;
			}
		}
	};
	
	@Override
	public CacheItem selectVictim(List<CacheItem> items) {
		CacheItem ret = null;
		if (items != null && items.size() > 0) {
			// Sorts the caller's list in place, so afterwards the caller sees the items in
			// ascending size order.
			Collections.sort(items, sizeComparator);
			ret = items.get(0);
		}
		return ret;
	}
	
	@Override
	public boolean shouldEvict(List<CacheItem> items) {
		boolean ret = false;
		// 获取缓存项数量限制
		int MaxCacheCount = PlayerManager.getSettingsStore().getPlayCacheSongCount();
		// 如果缓存项数量超过限制，返回true
		if (items != null && items.size() > MaxCacheCount) {
			return true;
		}

		// 检查播放缓存大小
		long playCacheSize = PlayerManager.getSettingsStore().getPlayCacheSongSize();
		// A size limit of 0 or less turns the directory check off.
		if (playCacheSize > 0) {
			// 获取播放缓存目录
			if (items != null && playCacheSize > 0 && items.size() > 0) {
				String path = DirIdResolver.getDirectory(7);
				File file = new File(path);
				long size = 0;
				try {
					// 计算缓存目录的总大小
					size = FileUtils.getFileSize(file);
					if (playCacheSize < size) {
						Logger2.info("needDelete", "needDelete size:" + size + " playCacheSize:" + playCacheSize);
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// 检查可用存储空间
		long isolatedStorageSize = FileUtils.getAvailableSpace();
		// The threshold is in megabytes; for example, 200 becomes 209,715,200 bytes.
		if (isolatedStorageSize < FileUtils.getStorageThresholdMb() * 1024L * 1024L) {
            Logger2.info("needDelete", "needDelete isolatedStorageSize availableSize:" + isolatedStorageSize);
			return true;
		}
		return ret;
	}
	
	@Override
	public void onEvicted(CacheItem evicted) {
	}

}

/*
 * Keeps two persisted lists of paths, one of files and one of lyric images, to skip in later
 * scans. Each list is stored as a single text entry joined by ", ". Adding new paths reads the
 * stored list, appends, and writes the whole list back.
 */
package app.display2

import logging.Logger2

object NoScanCache {

    fun getNotScanList(): MutableList<String> {
        val data = SimpleFileStore.readText("not_scan_any_more_list")
        Logger2.info("NoScanCache", "[get] data: $data")
        // An empty stored text yields an empty list instead of a list holding one empty string.
        return if (data.isEmpty()) mutableListOf()
        else data.split(", ").toMutableList()
    }

    fun getNotScanLyricImages(): MutableList<String> {
        val data = SimpleFileStore.readText("lyric_images_not_scan_any_more_list")
        Logger2.info("NoScanCache", "[getLyricImages] data: $data")
        return if (data.isEmpty()) mutableListOf()
        else data.split(", ").toMutableList()
    }

    /**
     * Read-modify-write: new paths are appended after the existing ones, and duplicates are kept.
     */
    fun addNotScanList(filePathList: List<String>) {
        val data = getNotScanList().apply {
            addAll(filePathList)
        }.joinToString(", ")
        Logger2.info("NoScanCache", "[save] data: $data")
        SimpleFileStore.writeText("not_scan_any_more_list", data)
    }

    fun addNotScanLyricImages(filePathList: List<String>) {
        val data = getNotScanLyricImages().apply {
            addAll(filePathList)
        }.joinToString(", ")
        Logger2.info("NoScanCache", "[saveLyricImages] data: $data")
        SimpleFileStore.writeText("lyric_images_not_scan_any_more_list", data)
    }

}

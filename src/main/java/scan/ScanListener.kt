package scan

/** Told when a scan of the device's storage for local music starts and when it ends. */
interface ScanListener {
    fun onScanStarted()

    /** count is the number of songs found; totalFiles the number of files the scan looked at. */
    fun onScanFinished(canceled: Boolean, totalFiles: Int, totalTime: Int, count: Int)
}

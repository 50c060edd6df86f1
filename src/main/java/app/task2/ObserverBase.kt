/*
 * Abstract callbacks for one download's start, integer progress, completion and verification, each
 * carrying Result.
 */
package app.task2

/**
 * 观察者的基类
 */
abstract class ObserverBase<Result : Any?>(open val name: String) {
    abstract fun onDownloadStart()

    abstract fun onProgress(progress: Int)

    abstract fun onDownloaded(result: Result)

    abstract fun onVerified(result: Result)
}

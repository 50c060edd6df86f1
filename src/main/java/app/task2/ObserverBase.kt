package app.task2

/**
 * 观察者的基类
 */
abstract class ObserverBase<Result : Any?>(open val name: String)

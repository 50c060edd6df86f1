package observer

/**
 * Hears changes of the account bound to this car; every member is optional.
 */
interface BindAccountObserver

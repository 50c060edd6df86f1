package observer

import events.Listener

/**
 * Hears changes of the account bound to this car; every member is optional.
 */
interface BindAccountObserver : Listener

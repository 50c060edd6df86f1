package app.allpay

/**
 * Base of the pay prompt configs read from the pay configuration.
 */
abstract class AllPayBaseConfig

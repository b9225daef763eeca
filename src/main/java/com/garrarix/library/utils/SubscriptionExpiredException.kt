package com.garrarix.library.utils

/**
 * Exception thrown when the subscription is expired
 */
class SubscriptionExpiredException : Exception()

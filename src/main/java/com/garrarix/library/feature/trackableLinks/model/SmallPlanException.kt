/*
 * An IllegalStateException that carries a subscription link for whoever catches it.
 */
package com.garrarix.library.feature.trackableLinks.model

class SmallPlanException(val subscriptionLink: String) : IllegalStateException()

/*
 * Formats a DateTime as day, full month name and four-digit year.
 */
package com.garrarix.library.feature.profile.utils

import com.soywiz.klock.DateTime

fun DateTime.formatAsSubscriptionValidity(): String = format("dd MMMM yyyy")

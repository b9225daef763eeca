package com.garrarix.library.utils

/**
 * Exception thrown when user license to use profile has been expired
 */
class ProfileLicenceExpiredException : Exception()

package com.garrarix.library.utils

/**
 * Exception thrown when user does not have access to folders
 */
class AccessDeniedFoldersException: Exception()

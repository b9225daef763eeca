/*
 * An unchecked exception with no message or cause, signalling an unsupported static version.
 */
package com.garrarix.library.repository.flipbooks.models

class UnsupportedStaticVersionException : RuntimeException()

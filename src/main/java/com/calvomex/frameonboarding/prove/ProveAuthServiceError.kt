/*
 * Represents Prove authentication failures as a closed set of exceptions; all cases but Cancelled
 * wrap the causing Throwable.
 */
package com.calvomex.frameonboarding.prove

sealed class ProveAuthServiceError : Exception() {
    data object Cancelled : ProveAuthServiceError()
    data class SdkError(val underlying: Throwable) : ProveAuthServiceError()
    data class VerifyFailed(val underlying: Throwable) : ProveAuthServiceError()
    data class Unknown(val underlying: Throwable) : ProveAuthServiceError()

    /**
     * Unknown returns the wrapped message as is, possibly null; SdkError and VerifyFailed embed
     * it, showing "null" when absent.
     */
    override val message: String?
        get() = when (this) {
            is Cancelled -> "Authentication was cancelled."
            is SdkError -> "Prove SDK error: ${underlying.message}"
            is VerifyFailed -> "Verification failed: ${underlying.message}"
            is Unknown -> underlying.message
        }
}

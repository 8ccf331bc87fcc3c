// Stand-in for the payments SDK core's networking (com.calvomex.framesdk): instead of the payments server,
// calls go to PaymentsServer, the in-memory stand-in beside this file.
package com.calvomex.framesdk

object FrameNetworking {
    /** What a failed call hands back: the server's message. */
    class NetworkingError(message: String) : Exception(message)

    /** The stand-in has no Evervault encryption, so cards are always sent as they are. */
    fun isEvervaultConfigured(): Boolean = false

    /** Runs one request against the server and hands back (result, null) or (null, the server's error). */
    fun <T> request(call: PaymentsServer.() -> T): Pair<T?, NetworkingError?> =
        try {
            PaymentsServer.call() to null
        } catch (e: NetworkingError) {
            null to e
        }
}

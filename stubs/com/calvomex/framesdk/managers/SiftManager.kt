// Stand-in for the payments SDK core's fraud-signal manager (com.calvomex.framesdk.managers): it gives this
// machine's own address as the device IP address.
package com.calvomex.framesdk.managers

import java.net.InetAddress

object SiftManager {
    suspend fun getIPAddress(): String =
        runCatching { InetAddress.getLocalHost() }.getOrElse { InetAddress.getLoopbackAddress() }.hostAddress ?: ""
}

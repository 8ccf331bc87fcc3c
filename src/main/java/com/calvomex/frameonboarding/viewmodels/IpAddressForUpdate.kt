/*
 * Returns the same SiftManager IP address as ipAddressForCreate does.
 */
package com.calvomex.frameonboarding.viewmodels

import com.calvomex.framesdk.managers.SiftManager

internal suspend fun ipAddressForUpdate(): String =
    SiftManager.getIPAddress()

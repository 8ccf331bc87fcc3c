/*
 * Returns whatever IP address SiftManager reports, from a suspending function.
 */
package com.calvomex.frameonboarding.viewmodels

import com.calvomex.framesdk.managers.SiftManager

internal suspend fun ipAddressForCreate(): String =
    SiftManager.getIPAddress()

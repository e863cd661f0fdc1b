// Stand-in for the maker's utility library (com.selvivex.androidutil.permissions): Permission, PermissionState and checkState.
package com.selvivex.androidutil.permissions

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * A feature and the Android permissions it needs.
 */
sealed class Permission(vararg val permissions: String) {
    object Camera : Permission(Manifest.permission.CAMERA)
}

sealed class PermissionState {
    abstract val permission: Permission

    data class Granted(override val permission: Permission) : PermissionState()
    data class Denied(override val permission: Permission) : PermissionState()
    data class DeniedForever(override val permission: Permission) : PermissionState()
}

/**
 * Granted when all permissions are granted; otherwise Denied while the system would still show a
 * rationale for one of them, else DeniedForever (also before the first request, which the system
 * does not tell apart).
 */
fun Permission.checkState(fragment: Fragment): PermissionState = when {
    permissions.all { ContextCompat.checkSelfPermission(fragment.requireContext(), it) == PackageManager.PERMISSION_GRANTED } ->
        PermissionState.Granted(this)
    permissions.any { fragment.shouldShowRequestPermissionRationale(it) } -> PermissionState.Denied(this)
    else -> PermissionState.DeniedForever(this)
}

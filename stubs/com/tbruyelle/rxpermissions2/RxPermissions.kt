// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): requestEach through a headless fragment.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

data class Permission(
    val name: String,
    val granted: Boolean,
    val shouldShowRequestPermissionRationale: Boolean
)

/**
 * Requests Android permissions for [activity]; must be subscribed on the main thread.
 */
class RxPermissions(private val activity: FragmentActivity) {

    /**
     * Emits one [Permission] per name: at once for those already granted, the others after the
     * user answered the system request.
     */
    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.defer {
        val (granted, missing) = permissions.partition {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        // Granted names come first here, unlike RxPermissions, which emits in the order the names
        // were asked.
        val grantedNow = Observable.fromIterable(granted).map { Permission(it, true, false) }
        if (missing.isEmpty()) grantedNow
        else grantedNow.concatWith(requestFragment().request(missing.toTypedArray()))
    }

    private fun requestFragment(): PermissionRequestFragment {
        val fragmentManager = activity.supportFragmentManager
        return fragmentManager.findFragmentByTag(TAG) as? PermissionRequestFragment
            ?: PermissionRequestFragment().also {
                fragmentManager.beginTransaction().add(it, TAG).commitNow()
            }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}

/**
 * Headless fragment that asks the system for permissions and emits the answers.
 */
internal class PermissionRequestFragment : Fragment() {
    private val requests = mutableMapOf<Int, PublishSubject<Permission>>()
    private var nextRequestCode = 1

    fun request(permissions: Array<String>): Observable<Permission> {
        val requestCode = nextRequestCode++
        val result = PublishSubject.create<Permission>()
        requests[requestCode] = result
        return result.doOnSubscribe { requestPermissions(permissions, requestCode) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val result = requests.remove(requestCode) ?: return
        // An interrupted request comes back with no results: every permission counts as denied.
        permissions.forEachIndexed { index, name ->
            val granted = grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED
            result.onNext(Permission(name, granted, shouldShowRequestPermissionRationale(name)))
        }
        result.onComplete()
    }
}

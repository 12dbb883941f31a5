package com.syvinor.spanishapp.kotlinFilterUtility

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.syvinor.spanishapp.R

/**
 * Opens other apps, their store pages and web links.
 */
object AppNavigationHelper {

    fun appInstalledOrNot(packageName: String?, activity: Activity?): Boolean {
        if (activity == null || packageName.isNullOrEmpty()) return false
        return try {
            activity.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** The store page of the package: the store app when present, else the web store. */
    private fun openStore(activity: Activity, packageName: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            openBrowser(activity, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    /** Opens the app when installed, else its store page. */
    fun openOrDownloadOtherAppNavigation(activity: Activity?, packageName: String?) {
        if (activity == null || packageName.isNullOrEmpty()) return
        val launch = if (appInstalledOrNot(packageName, activity)) activity.packageManager.getLaunchIntentForPackage(packageName) else null
        if (launch != null) activity.startActivity(launch) else openStore(activity, packageName)
    }

    fun openOrDownloadProAppNavigation(activity: Activity?, packageName: String?) {
        openOrDownloadOtherAppNavigation(activity, packageName)
    }

    /** Opens the link in a browser; does nothing when no app can show it. */
    fun openBrowser(activity: Activity?, url: String?) {
        if (activity == null || url.isNullOrEmpty()) return
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /** Opens the app-specific link (schema) when an installed app handles it, else the web link. */
    fun openOrNavigateToBrowser(activity: Activity?, schemaName: String?, link: String?) {
        if (activity == null) return
        if (!schemaName.isNullOrEmpty()) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(schemaName))
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
                return
            }
        }
        openBrowser(activity, link)
    }

    /** Store page of this app, or of the pro app when isProApp. */
    fun rateIntentForUrl(activity: Activity?, isProApp: Boolean) {
        if (activity == null) return
        openStore(activity, if (isProApp) activity.getString(R.string.pro_app_package_name) else activity.packageName)
    }
}

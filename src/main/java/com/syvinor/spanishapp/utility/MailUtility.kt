/*
 * Opens the user's mail apps with a prepared message, and builds a support email that carries
 * device and app diagnostics. sendMail is the shared path. It asks the package manager which apps
 * handle a mailto: link, then builds one explicit ACTION_SEND intent for each of them and shows
 * them together in a single chooser. sendSupportMail gathers version, install date, device,
 * network, memory and language details into an HTML body. It also derives a plain-text copy of
 * that body and passes both to sendMail. getRamSize is a private helper that only sendSupportMail
 * uses.
 */
package com.syvinor.spanishapp.utility

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.text.Html
import android.util.Log
import android.widget.Toast
import com.syvinor.spanishapp.model.LanguageConfig
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.manager.AppManager

class MailUtility{

    companion object {

        fun sendMail(activity: Activity?, subject: String?, textMessage: String?, htmlText: String?, to: Array<String>?) {
            var testintent: Intent? = null
            // Returns without doing anything when there is no activity or no subject, or when
            // neither body is given. At least one of the text or HTML bodies is required.
            if (activity == null || subject == null || (htmlText == null && textMessage == null)) {
                return
            }
            // This SENDTO intent only probes for apps that can handle mailto:. The intents
            // actually launched below are ACTION_SEND intents aimed at those same apps.
            testintent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            var packageManager: PackageManager? = activity.packageManager
            // A null package manager becomes an empty list, which sends the call into the "mail
            // client not installed" branch below.
            var resInfo: List<ResolveInfo?> = packageManager?.queryIntentActivities(testintent, 0) ?: ArrayList()
            if (resInfo.isEmpty()) {
                // When no mail app is found, shows a dialog built from string resources through
                // the subscription validation helper and returns without launching anything.
                AppManager.getInstance().subscriptionValidation.setActiveInternetView(activity, activity.getString(R.string.al_configuration_title),
                        "", activity.getString(R.string.mail_client_not_installed_msg), activity.getString(R.string.al_ok_btn), "",
                        null, 1029)
                return
            }
            val targetedShareIntents: MutableList<Intent> = java.util.ArrayList()
            var intents: Intent? = null
            for (info in resInfo) {
                Log.d("ShareTest", "package:: " + info?.activityInfo?.packageName)
                // A resolved entry without a package name throws here, and the exception leaves
                // sendMail. sendSupportMail catches it in its try block.
                var packageName = info?.activityInfo?.packageName ?: throw NullPointerException()
                intents = Intent(Intent.ACTION_SEND)
                intents.type = "text/email"
                // Setting both the component and the package makes each intent open only that one
                // mail app. Because of this, the chooser lists mail clients rather than every
                // share target.
                intents.component = ComponentName(packageName, info.activityInfo.name)
                intents.setPackage(packageName)
                intents.putExtra(Intent.EXTRA_SUBJECT, subject)
                if (to != null) {
                    intents.putExtra(Intent.EXTRA_EMAIL, to)
                }

                // Both HTML and plain text can be attached. The receiving app decides which one it
                // shows.
                if(htmlText != null) {
                    intents.putExtra(Intent.EXTRA_HTML_TEXT, htmlText)
                }

                if(textMessage != null){
                    intents.putExtra(Intent.EXTRA_TEXT, textMessage)
                }

                targetedShareIntents.add(intents)
            }
            if (!targetedShareIntents.isEmpty()) {
                // The first intent becomes the chooser's main target and is removed from the list
                // so that it is not listed twice. For example, with three mail apps, one is the
                // main target and two go into EXTRA_INITIAL_INTENTS.
                val chooserIntent = Intent.createChooser(targetedShareIntents.removeAt(0), "Select")
                if (!targetedShareIntents.isEmpty()) {
                    //add the remaining intents as extra chooser targets
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toTypedArray<Parcelable>())
                }
                activity.startActivity(chooserIntent)
            } else {
                Toast.makeText(activity, "No apps to share.", Toast.LENGTH_LONG).show()
            }
        }

        /**
         * Returns total device memory in bytes, or 0 when there is no activity. If the
         * ActivityManager is null, the result is whatever a fresh MemoryInfo holds.
         */
        private fun getRamSize(activity: Activity?): Long{

            if (activity != null) {
                var mi: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
                var activityManager: ActivityManager? = activity.getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager?
                activityManager?.getMemoryInfo(mi)
                return mi.totalMem
            } else {
                return 0
            }

        }

        /**
         * Everything runs inside one try block. Any exception, such as a failed package lookup or
         * the NullPointerException thrown in sendMail, is printed, and no mail opens.
         */
        fun sendSupportMail(activity: Activity?) {
            try {
                if (activity == null)
                    return
                var packageInfo: PackageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
                var version: String? = packageInfo.versionName
                var subject: String = activity.getString(R.string.support_mail_subject) + ": " + "Android - V" + version

                var builder: StringBuilder? = StringBuilder()
                // A missing install timestamp falls back to 0, and that value is still formatted
                // and added to the body.
                var installationDate: Long = PreferenceData.getInstance().getTimeStamp("InstallationDate") ?: 0
                var installationDateString: String? = DateFormatter.getInstance().convertTimeStampToDate(installationDate, 1)
                var ramAvail: Long = MemoryChecker.getInstance().availableMemory
                builder?.apply {

                    append("<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body>")
                    append("<br><br><br><h3><b><span style='font-weight:bold;'>Additional device information for troubleshooting:</span></b></h3><br>")
                    append("App Version : " + "Android - V" + version + "<br>")
                    append("Installation Date : " + installationDateString + "<br>")
                    append("Brand & Model : " + Build.MANUFACTURER + " & " + Build.MODEL + "<br>")
                    append("OS Type & Version : " + "Android" + " & " + Build.VERSION.RELEASE + "<br>")
                    append("Network Type : " + NetworkUtils.getInstance().getNetworkType(activity) + "<br>")
                    // The operator line is added only for network types other than "Wifi", and
                    // only when the operator name is not empty.
                    if(NetworkUtils.getInstance().getNetworkType(activity) != "Wifi"){
                        var networkOperator: String = NetworkUtils.getInstance().getNetworkOperator(activity)
                        if(networkOperator.isNotEmpty()){
                            append("Network Mode : " + networkOperator + "<br>")
                        }
                    }
                    append("Available Device Space : " + MemoryChecker.formatSize(ramAvail) + "<br>")
                    append("RAM : " + MemoryChecker.formatSize(getRamSize(activity)) + "<br>")
                    if (LanguageConfig.IS_MULTIPLE_LANGUAGE) {
                        var languageNameList = LanguageConfig.languageSupportMailNames.toList()

                        // Finds the current locale's position in LocalizationCode and uses it to
                        // pick the display name from languageSupportMailNames. When the locale is
                        // missing, indexOf gives -1, getOrNull(-1) gives null and the line is
                        // skipped. For example, a locale at index 2 takes the third name.
                        var languageNameIndex = languageNameList.getOrNull(LanguageConfig.getInstance().LocalizationCode.indexOf(LanguageConfig.getLocaleLanguage()))
                        if(languageNameIndex != null)
                            append("App Language : " + languageNameIndex + "<br>")

                        // Uses the same name list but indexes it through languageIdsList, so both
                        // id lists must follow the same order as the names.
                        languageNameIndex = languageNameList.getOrNull(LanguageConfig.getInstance().languageIdsList.indexOf(LanguageConfig.getLanguage()))
                        if(languageNameIndex != null)
                            append("Video Language : " + languageNameIndex + "<br>")
                    }
                    append("</body></html>")
                }

                // From API 24 the mode-taking overload is used; older versions use the
                // single-argument form. The plain-text result becomes EXTRA_TEXT, and the raw HTML
                // goes as EXTRA_HTML_TEXT.
                var message : String? = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(builder.toString(), Html.FROM_HTML_MODE_LEGACY)?.toString()
                else Html.fromHtml(builder.toString())?.toString()
                sendMail(activity, subject, message, builder.toString(), arrayOf("support@company.example"))
                // The builder is cleared only after its string has already been handed to
                // sendMail.
                builder?.clear()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

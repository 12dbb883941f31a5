/*
 * Callback that tells a screen whether to show its no-results state.
 */
package app.notification

interface SearchResultListener {

    fun showNoResultFound(isVisible: Boolean)
}

/*
 * Calls the activity's showLeftTwo, the same call ExtraToolAction makes.
 */
package com.obmeren.app.ui

internal class ConfirmLeftTwoAction(private val activity: PhotoResultActivity) : () -> Unit {
    override fun invoke() {
        activity.showLeftTwo()
    }
}

/*
 * Invoking this action reads the activity's contentType and returns nothing.
 */
package com.obmeren.app.ui

internal class ContentTypeAction(private val activity: PhotoResultActivity) : () -> Unit {
    override fun invoke() {
        activity.contentType
    }
}

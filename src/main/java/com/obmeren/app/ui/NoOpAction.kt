/*
 * Shared singleton action whose invoke does nothing when called.
 */
package com.obmeren.app.ui

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}

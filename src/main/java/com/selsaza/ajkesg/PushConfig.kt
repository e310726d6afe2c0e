/*
 * One shared instance. Each read or write looks up the push_config store again, and an unset value
 * reads as true.
 */
package com.selsaza.ajkesg

import com.app.util.PreferenceStore

/**
 * The stored push switch (on until turned off).
 */
class PushConfig private constructor() {
    private val store get() = PreferenceStore.getInstance("push_config")

    var push: Boolean
        get() = store.getBoolean("push", true)
        set(value) = store.put("push", value)

    companion object {
        private val instance = PushConfig()

        fun getInstance() = instance
    }
}

/*
 * Keeps the user's consent flag in the app_config preference store, where it lasts across
 * restarts, and a token flag held only in memory.
 */
package com.selsaza.ajkesg

import com.app.util.PreferenceStore

object AgreementManager {
    private const val CONFIG_NAME = "app_config"
    private const val AGREEMENT_STATUS = "agreement_status"

    // 保存用户协议和政策的同意状态
    fun saveAgreement(agree: Boolean) {
        PreferenceStore.getInstance(CONFIG_NAME).put(AGREEMENT_STATUS, agree)
    }

    // 检查用户是否同意了用户协议和政策
    fun isAgree(): Boolean {
        return PreferenceStore.getInstance(CONFIG_NAME).getBoolean(AGREEMENT_STATUS, false)
    }

    fun hasGotToken() : Boolean{
        return gotTOKEN
    }

    fun setGotToken(gotToken: Boolean){
        this.gotTOKEN = gotToken
    }

    /**
     * Resets to false each time a new process starts.
     */
    var gotTOKEN = false
}

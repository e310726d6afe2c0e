package com.network.api

import com.google.gson.annotations.SerializedName

/** A service reply: the translation service names its code error_code, the config service code. */
class ApiResponse<T>(
    @field:SerializedName(value = "error_code", alternate = ["code"]) val code: Int = 0,
    val data: T? = null
)

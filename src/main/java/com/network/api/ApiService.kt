package com.network.api

import com.model.bean.TranslationResponse
import com.nkadjkaef.alekwlesg.ConfigInfo
import com.nkadjkaef.alekwlesg.UpdateRequest
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {

    /** Config service: the value stored under request.configKey. */
    @POST("config/update")
    suspend fun getUpdate(@Body request: UpdateRequest): ApiResponse<ConfigInfo>

    /** Translation service: client_credentials grant, answers a JSON object holding access_token. */
    @POST("oauth/token")
    suspend fun getAcessToken(@QueryMap params: MutableMap<String, Any>): Any

    /** Translation service: the picture (part "image") translated from/to, pasteImg when paste is 1. */
    @Multipart
    @POST("translate/picture")
    suspend fun getTranslation(
        @Query("access_token") accessToken: String,
        @PartMap params: HashMap<String, RequestBody?>,
        @Part image: MultipartBody.Part
    ): ApiResponse<TranslationResponse>
}

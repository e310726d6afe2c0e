package com.model.bean

/** data of a picture translation reply; pasteImg is the translated picture as base64. */
class TranslationResponse(val pasteImg: String? = null)

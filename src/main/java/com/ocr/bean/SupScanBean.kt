/*
 * Holds the per-line results. words_result stays null until something assigns it.
 */
package com.ocr.bean

import com.nkadjkaef.alekwlesg.WordsResultBean

/**
 * 通用文字识别的返回
 */
class SupScanBean {
    var words_result: List<WordsResultBean?>? = null
}

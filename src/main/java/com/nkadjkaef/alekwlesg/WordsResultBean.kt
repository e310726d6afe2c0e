package com.nkadjkaef.alekwlesg

/**
 * 识别出的一行(或一页)文字
 */
class WordsResultBean(var words: String?)

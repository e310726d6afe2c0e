package com.obmeren.app.ui

/**
 * "我知道了"提示框 (拍照结果页只声明了它, 未使用)
 */
class DuoDIKnowTipDialog

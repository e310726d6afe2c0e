package com.obmeren.app.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 相机页可展开/收起的面板, 内容写在布局里
 */
class CollapsiblePanel(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)

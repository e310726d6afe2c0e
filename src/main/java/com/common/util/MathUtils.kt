package com.common.util

import java.math.BigDecimal
import java.math.RoundingMode

object MathUtils {
    /**
     * Exact decimal division rounded half up to scale places.
     */
    fun div(v1: Double, v2: Double, scale: Int): Double =
        BigDecimal(v1.toString()).divide(BigDecimal(v2.toString()), scale, RoundingMode.HALF_UP).toDouble()

    fun sub(v1: Double, v2: Double): Double =
        BigDecimal(v1.toString()).subtract(BigDecimal(v2.toString())).toDouble()
}

package com.iudijkgr.amdskg

object VersionChecker {
    /**
     * True when the dotted server version is newer than the current one ("1.0.10" > "1.0.9";
     * a missing part counts as 0).
     */
    fun isUpdata(current: String, server: String): Boolean {
        val a = current.split(".").map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        val b = server.split(".").map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return y > x
        }
        return false
    }
}

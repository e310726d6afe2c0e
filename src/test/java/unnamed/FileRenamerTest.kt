/*
 * Checks FileRenamer.renameFile, whose Triple holds success, new file name and new path. Each
 * refused rename must show its own toast and leave the file in place, and a successful rename must
 * keep the ".txt" extension.
 */
package unnamed

import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileRenamerTest {
    @Test
    fun refusesEmptyInvalidTakenAndMissingNamesAndKeepsTheExtension() {
        val ctx = RuntimeEnvironment.getApplication()
        val dir = Environment.getExternalStorageDirectory()
        val f = File(dir, "r.txt").apply { writeText("r") }
        File(dir, "taken.txt").writeText("t")
        // Blank, "*"-containing and already-taken names are each refused in turn while r.txt still
        // exists.
        for ((name, toast) in listOf("  " to "路径或新文件名为空", "a*b" to "文件名不合法", "taken" to "新文件已存在")) {
            assertFalse(name, FileRenamer.renameFile(ctx, f.path, name).first)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertTrue(f.exists())
        }
        assertFalse(FileRenamer.renameFile(ctx, File(dir, "none.txt").path, "x").first)
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast())
        // The new name "新" gains the old ".txt" extension, and the old file must be gone.
        assertEquals(Triple(true, "新.txt", File(dir, "新.txt").path), FileRenamer.renameFile(ctx, f.path, "新"))
        assertFalse(f.exists())
    }
}

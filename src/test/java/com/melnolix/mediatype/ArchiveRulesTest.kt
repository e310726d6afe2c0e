/*
 * Checks ArchiveHelper and DocumentRepository against real files under Robolectric's external
 * storage root. The callback helper records completions and error messages and ignores progress,
 * so tests count outcomes exactly.
 */
package com.melnolix.mediatype

import android.os.Environment
import com.talvitra.compres.ssys.file
import com.talvitra.compres.ssys.zip
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ArchiveRulesTest {
    private val root: File = Environment.getExternalStorageDirectory()

    private fun callback(errors: MutableList<String>, done: MutableList<Unit>) = object : ArchiveHelper.CompressProgressCallback {
        override fun onProgress(percent: Int) {}
        override fun onComplete() { done += Unit }
        override fun onError(message: String) { errors += message }
    }

    @Test
    fun zipAnd7zRoundTripKeepNestedFolders() {
        file(root, "top/a.txt", "A")
        file(root, "top/sub/b.txt", "B")
        file(root, "c.txt", "C")
        // Both formats run the same round trip, each into its own folder, xzip or x7z.
        for ((format, ext) in listOf(ArchiveHelper.CompressFormat.ZIP to "zip", ArchiveHelper.CompressFormat.SEVEN_ZIP to "7z")) {
            val errors = mutableListOf<String>()
            val done = mutableListOf<Unit>()
            val archive = File(root, "out.$ext").path
            // A folder and a loose file go into one archive, and nested paths must survive.
            ArchiveHelper.compress(listOf(File(root, "top").path, File(root, "c.txt").path), archive, format, callback(errors, done))
            val dest = File(root, "x$ext")
            ArchiveHelper.decompress(listOf(archive), dest.path, callback(errors, done))
            assertEquals(listOf<String>(), errors)
            // Two completions: one for compress, one for decompress.
            assertEquals(2, done.size)
            assertEquals("A", File(dest, "top/a.txt").readText())
            assertEquals("B", File(dest, "top/sub/b.txt").readText())
            assertEquals("C", File(dest, "c.txt").readText())
        }
    }

    /** A missing source is one failure, and no success, in both formats. */
    @Test
    fun missingSourceIsReportedAsFailureOnly() {
        for (format in ArchiveHelper.CompressFormat.values()) {
            val errors = mutableListOf<String>()
            val done = mutableListOf<Unit>()
            // The archive name uses the enum's name, such as gone.ZIP or gone.SEVEN_ZIP.
            ArchiveHelper.compress(listOf(File(root, "gone").path), File(root, "gone.$format").path, format, callback(errors, done))
            assertEquals(listOf<Unit>(), done)
            assertEquals(1, errors.size)
        }
    }

    @Test
    fun entriesLeavingTheDestinationAreSkipped() {
        // Each archive holds one entry that climbs out with ../ and one plain entry.
        val zip = zip(File(root, "slip.zip"), "../evil.txt", "ok.txt")
        val sevenZ = File(root, "slip.7z")
        SevenZOutputFile(sevenZ).use { out ->
            for (name in listOf("../evil7.txt", "ok7.txt")) {
                // The source file name drops ../ so that the file exists, while the entry name
                // keeps it.
                out.putArchiveEntry(out.createArchiveEntry(file(root, "src/$name".replace("../", "")), name))
                out.write(name.toByteArray())
                out.closeArchiveEntry()
            }
        }
        val dest = File(root, "dest/inner")
        // Both archives go through one call with no callback. Unpacking into dest/inner makes ../
        // land in dest.
        ArchiveHelper.decompress(listOf(zip.path, sevenZ.path), dest.path)
        assertTrue(File(dest, "ok.txt").exists())
        assertTrue(File(dest, "ok7.txt").exists())
        // The climbing entries would land one level up, in dest, and must be missing there.
        assertFalse(File(root, "dest/evil.txt").exists())
        assertFalse(File(root, "dest/evil7.txt").exists())
    }

    @Test
    fun documentsAreFilteredByTypeWithoutExtensionOrHiddenFiles() {
        // Covers an upper-case extension, a file with no extension, a hidden file, a file in a
        // hidden folder, and one in a subfolder.
        listOf("a.doc", "b.DOCX", "c.xls", "d.ppt", "e.pdf", "f.txt", "g.zip", "h.7z", "i.jpg", "noext",
            ".j.doc", ".hid/k.doc", "sub/l.pptx").forEach { file(root, it) }
        val repo = DocumentRepository.getInstance(RuntimeEnvironment.getApplication())
        // Each document becomes its name without extension plus mode_type, sorted so the
        // comparison is stable.
        fun names(type: Int) = repo.documents(type).map { it.name + ":" + it.mode_type }.sorted()
        // Type 0 lists every document: doc/docx 1, xls 2, ppt/pptx 3, pdf 4, txt 5, zip/7z 6. jpg,
        // noext and both hidden files are left out.
        assertEquals(listOf("a:1", "b:1", "c:2", "d:3", "e:4", "f:5", "g:6", "h:6", "l:3"), names(0))
        // Other types keep one mode_type. b.DOCX counts as 1, so the extension check ignores case.
        assertEquals(listOf("a:1", "b:1"), names(1))
        assertEquals(listOf("d:3", "l:3"), names(3))
        assertEquals(listOf("g:6", "h:6"), names(6))
    }
}

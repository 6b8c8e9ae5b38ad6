/*
 * Runs each operation type through the shared provider and checks the files on disk afterwards,
 * using ProviderTestBase's temporary folder, serial subscribe context and run helper. A successful
 * request ends with an Operation, and each failing case checks the exception class that run
 * returns. Copy, move and rename take their items in source and target pairs, while create, write,
 * read and delete act on each item alone.
 */
package io.github.raltedor.fos

import io.github.raltedor.fos.exception.FileAlreadyExists
import io.github.raltedor.fos.exception.FileNotExists
import io.github.raltedor.fos.model.Operation
import io.github.raltedor.fos.model.file.FileModel
import io.github.raltedor.fos.utils.continuation
import io.github.raltedor.fos.utils.copyRequest
import io.github.raltedor.fos.utils.createRequest
import io.github.raltedor.fos.utils.deleteRequest
import io.github.raltedor.fos.utils.model
import io.github.raltedor.fos.utils.moveRequest
import io.github.raltedor.fos.utils.readRequest
import io.github.raltedor.fos.utils.renameRequest
import io.github.raltedor.fos.utils.writeRequest
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OperationsTest : ProviderTestBase() {

    @Test
    fun createsFilesAndFolders() {
        val recorder = Recorder()
        val items = listOf(model(path("a.txt")), FileModel(temp.root, "d", mustBeDir = true))
        // continuation().subscribe with delay 0 is a second entry point besides provider.from, and
        // it reaches the same recorder.
        createRequest(1, items = items).continuation().subscribe(recorder, 0)

        val operation = recorder.end() as Operation
        assertEquals(1, operation.request.id)
        // onNext is heard once per item, in item order.
        assertEquals(listOf("a.txt", "d"), recorder.names)
        assertTrue(File(path("a.txt")).isFile && File(path("d")).isDirectory)
        // Creating a.txt again fails, because it exists now.
        assertTrue(run(createRequest(2, items = listOf(model(path("a.txt"))))) is FileAlreadyExists)
    }

    @Test
    fun writesLines() {
        val item = file("w.txt", "old").addLine("ab").addLine("é")

        assertTrue(run(writeRequest(1, items = listOf(item))) is Operation)
        // The old text is replaced, and each line is written followed by a newline: ab and é give
        // ab\né\n.
        assertEquals("ab\né\n", File(item.path).readText())
        // Writing to a path that has no file fails instead of creating the file.
        assertTrue(run(writeRequest(2, items = listOf(model(path("none")).addLine("x")))) is FileNotExists)
    }

    @Test
    fun readsLines() {
        val item = file("r.txt", "ab\ncé")
        val recorder = Recorder()
        provider.from(readRequest(1, items = listOf(item))).subscribe(recorder)

        assertTrue(recorder.end() is Operation)
        // Text without a final newline still gives two lines, and the read stores them on the item
        // model itself.
        assertEquals(listOf("ab", "cé"), item.lines)
        // The model sent to onNext carries the same lines.
        assertEquals(item.lines, recorder.models.single().getLines())
        assertTrue(run(readRequest(2, items = listOf(model(path("none"))))) is FileNotExists)
    }

    @Test
    fun copiesFilesAndFolders() {
        val src = file("s.txt", "x")
        File(temp.newFolder("sd"), "in.txt").writeText("y")
        // Two pairs: s.txt to c.txt, then the folder sd to cd, which mustBeDir marks as a
        // directory target.
        val items = listOf(src, model(path("c.txt")), model(path("sd")), FileModel(temp.root, "cd", mustBeDir = true))

        assertTrue(run(copyRequest(1, items = items)) is Operation)
        assertEquals("x", File(path("c.txt")).readText())
        assertEquals("y", File(path("cd/in.txt")).readText())
        // Copying leaves both sources in place.
        assertTrue(src.exists && File(path("sd/in.txt")).exists())
    }

    @Test
    fun movesAFile() {
        val src = file("m.txt", "x")

        assertTrue(run(moveRequest(1, items = listOf(src, model(path("n.txt"))))) is Operation)
        // Unlike copy, move leaves nothing at the source.
        assertFalse(src.exists)
        assertEquals("x", File(path("n.txt")).readText())
    }

    @Test
    fun renamesAFile() {
        val src = file("old.txt", "x")

        assertTrue(run(renameRequest(1, items = listOf(src, model(path("new.txt"))))) is Operation)
        assertFalse(src.exists)
        assertEquals("x", File(path("new.txt")).readText())
    }

    @Test
    fun deletesFilesAndFolders() {
        val file = file("x.txt", "x")
        File(temp.newFolder("full"), "in.txt").writeText("y")

        // full still holds in.txt when it is deleted, so deletion takes the children with it.
        assertTrue(run(deleteRequest(1, items = listOf(file, model(path("full"))))) is Operation)
        assertFalse(file.exists || File(path("full")).exists())
        // A second delete of the same file fails because the first one removed it.
        assertTrue(run(deleteRequest(2, items = listOf(file))) is FileNotExists)
    }
}

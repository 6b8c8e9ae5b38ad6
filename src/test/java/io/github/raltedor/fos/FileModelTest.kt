/*
 * Checks FileModel against a real temporary folder under Robolectric: building and walking a small
 * tree, copying, renaming and deleting it, formatting sizes, resolving MIME types from extensions,
 * and surviving a Parcel round trip together with a request. Each test gets a fresh folder from
 * the TemporaryFolder rule, so names may repeat across tests.
 */
package io.github.raltedor.fos

import android.os.Parcel
import android.os.Parcelable
import com.raltedor.fos.model.file.attrs.EmptyMimeType
import com.raltedor.fos.model.file.attrs.MimeType
import com.raltedor.fos.model.file.attrs.TextMimeType
import com.raltedor.fos.model.file.attrs.VideoMimeType
import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.model.file.FileModel
import io.github.raltedor.fos.utils.copyRequest
import io.github.raltedor.fos.utils.toReadable
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FileModelTest {
    @get:Rule
    val temp = TemporaryFolder()

    /**
     * Models live directly under the temporary root; mustBeDir makes create build a directory
     * instead of a file.
     */
    private fun model(name: String, mustBeDir: Boolean = false) = FileModel(temp.root, name, mustBeDir)

    @Test
    fun managesAFileTree() {
        val dir = model("d", mustBeDir = true)
        assertTrue(dir.create())
        assertTrue(dir.createInside("in.txt", false) && dir.createInside("sub", true))
        val file = FileModel(dir, "in.txt")
        assertTrue(file.createInSameDir("e.txt", false))
        // A plain file cannot hold children, so createInside on it returns false.
        assertFalse(file.createInside("x", false))
        File(file.path).writeText("abc")

        assertEquals(setOf("in.txt", "sub", "e.txt"), dir.list.map { it.name }.toSet())
        assertEquals(dir.path, file.parent.path)
        assertEquals("txt", file.extension)
        // Counted under d: in.txt and e.txt are files and sub is a directory. e.txt is still empty
        // while in.txt holds abc, and sub is empty, which gives 2, 1, 1, 1.
        dir.getProperties().run { assertEquals(listOf(2, 1, 1, 1), listOf(files, dirs, emptyFiles, emptyDirs)) }
        // A plain file has nothing to count; that shows as -1 files.
        assertEquals(-1, file.getProperties().files)

        assertTrue(file.copyFile(model("c.txt").path) && dir.copyDir(model("cd").path))
        // copyDir copies the contents too: cd/in.txt holds the text that was written to d/in.txt.
        assertEquals("abc", File(temp.root, "cd/in.txt").readText())
        // rename keeps the file in the same directory, and the old model then reports that its
        // file is gone.
        assertTrue(file.rename("r.txt") && File(dir.path, "r.txt").exists() && !file.exists)
        // delete succeeds on d even though it still has children.
        assertTrue(dir.delete() && !dir.exists)
    }

    @Test
    fun showsSizeInItsUnit() {
        fun size(bytes: Int) = model("f$bytes").also { File(it.path).writeBytes(ByteArray(bytes)) }.size.toString()

        // 1536 bytes is 1.5 KB and is shown as 2KB; 3 shl 20 is 3145728 bytes and is shown as 3MB.
        assertEquals(listOf("1B", "100B", "2KB", "3MB"), listOf(size(1), size(100), size(1536), size(3 shl 20)))
        // The readable wrapper reports the same size as the model it wraps, which is f100 written
        // above.
        assertEquals("100B", model("f100").toReadable().getSize().toString())
    }

    @Test
    fun findsTheMimeType() {
        val types = listOf("a.txt", "b.mp4", "c.mp3", "d.pdf").map { model(it).mimeType.toString() }

        // The types are built as the category plus the bare extension, so a.txt gives text/txt
        // rather than the text/plain of the mimeTypes table.
        assertEquals(listOf("text/txt", "video/mp4", "audio/mp3", "application/pdf"), types)
        // An unknown extension yields the EmptyMimeType object itself.
        assertSame(EmptyMimeType, MimeType.parse("e.unknown"))
        assertTrue(MimeType.instance("text/plain") is TextMimeType && MimeType.instance("video/mp4") is VideoMimeType)
    }

    @Test
    fun parcelsRequestsAndModels() {
        // The data position is rewound to 0 after writing so that the read starts from the first
        // byte; the parcel is recycled after reading.
        fun <T : Parcelable> roundTrip(value: T): T = Parcel.obtain().run {
            writeParcelable(value, 0)
            setDataPosition(0)
            readParcelable<T>(javaClass.classLoader)!!.also { recycle() }
        }
        val item = model("p.txt").addLine("ab")
        // The request carries the string copy, a FAILED state and a model holding a line, so the
        // round trip must keep all of them for equals to hold.
        val request = copyRequest(3, "copy", Request.State.FAILED, listOf(item, model("q")))

        val back = roundTrip(request)
        assertEquals(request, back)
        // The type must come back as the very same object, not just an equal one.
        assertSame(Request.Type.COPY, back.type)
        assertEquals(item, roundTrip(item))
    }
}

package io.github.raltedor.fos.model.file

import android.os.Parcelable
import io.github.raltedor.fos.model.Ids
import io.github.raltedor.fos.model.Request
import com.raltedor.fos.model.file.attrs.MimeType
import com.raltedor.fos.model.file.attrs.Size
import io.github.raltedor.fos.utils.toModel
import java.io.File
import kotlinx.parcelize.Parcelize

/***
 * Model representation of file.
 * Path length is not checked, its up to developer.
 *
 * Contains common file system operations like:
 * * Delete
 * * Create
 * * Rename(file, dir)
 *
 * Additionally, is possible to do:
 * * Add/Remove lines from list of lines, then write() to make them persistent
 * * Read the actual file data as list of lines
 */

@Parcelize
data class FileModel(
    val path: String,
    val mustBeDir: Boolean = false,
    val requestId: Int = Request.NO_ID,
    private val _lines: MutableList<String> = mutableListOf()
) : Parcelable {

    /***
     * Some constructor overloads, self-explanatory
     */
    constructor(
        parent: File,
        name: String,
        mustBeDir: Boolean = false,
        requestId: Int = Request.NO_ID
    ) : this(parent.path, name, mustBeDir, requestId)

    constructor(
        parent: FileModel,
        name: String,
        mustBeDir: Boolean = false,
        requestId: Int = Request.NO_ID
    ) : this(parent.path, name, mustBeDir, requestId)

    /**
     * Parent and name are joined with the platform separator character; no trimming is done here.
     */
    constructor(
        parent: String,
        name: String,
        mustBeDir: Boolean = false,
        requestId: Int = Request.NO_ID
    ) : this(parent + File.separatorChar + name, mustBeDir, requestId)

    /***
     * Size of this file
     */
    val size get() = Size parse this

    /***
     * Lazy loaded internal list of files
     */
    val list get() = getFiles()

    /***
     * Registers and returns a new id on every access
     */
    val id get() = Ids.registerNew()

    /***
     * Input may be messed up with prefixes/suffixes and '//' if used incorrectly
     * @return name of the file at path
     */
    val name get() = wrapPath().substringAfterLast(File.separatorChar)

    /***
     * Mime type of this file
     */
    val mimeType get() = MimeType parse name

    /***
     * Extension of this file (by name)
     */
    val extension get() = name.substringAfterLast(".")

    /***
     * Does this element exists?
     */
    val exists get() = file.exists()

    /***
     * Is this element dir or not
     */
    val isDir get() = file.isDirectory || mustBeDir

    /***
     * Reference to the parent directory of this model.
     */
    val parent get() = wrapParentPath().let { (path, isDir) ->
        FileModel(
            path = path,
            mustBeDir = isDir
        )
    }

    /**
     * Exposes the same backing list read-only, so later add, remove or read calls show through.
     */
    val lines: List<String> get() = _lines

    /**
     * Raw File length, without the path cleanup that name applies.
     */
    internal fun length() = file.length()

    /***
     * Clears all lines, in preparation for new data to write
     */
    fun clearLines() = apply { _lines.clear() }

    /***
     * Adds single line at the end
     */
    fun addLine(line: String) = apply { _lines.add(line) }

    /***
     * Adds list of lines - same as single line but instead of adding them one-by-one, its added all at one sweep
     */
    fun addLines(line: Iterable<String>) = apply { _lines.addAll(line) }

    /***
     * Remove line at given index
     */
    fun removeLine(lineIndex: Int) = apply { _lines.removeAt(lineIndex) }

    /***
     * Remove line that matches given input
     */
    fun removeLine(line: String) = apply { _lines.remove(line) }

    /***
     * Removes unnecessary suffixes/prefixes and replaces unsupported by OS chars
     */
    private fun wrapPath(): String {
        // Colons become underscores before slashes are collapsed, so "c:/x" turns into "c_/x".
        var p = path.trim().replace(":", "_")
        // Each pass only merges pairs, so a run like "a///b" needs two passes: first "a//b", then
        // "a/b".
        do {
            p = p.replace("//", "/")
        } while (p.isNotEmpty() && p.contains("//"))
        return p
    }

    /***
     * Here is unwrapping logic
     */
    private fun wrapParentPath(): Pair<String, Boolean> {
        // The parent is what precedes the last "/" plus name; for "/a/b" that gives "/a" and true.
        // If that suffix is absent, the whole path comes back unchanged and the flag is false.
        return path.substringBeforeLast('/' + name).let { parent ->
            parent to (parent != path)
        }
    }

    /**
     * A new File is built on every access, so each property reflects the disk at call time.
     */
    private val file get() = File(path)


    private fun createPath(name: String): String {
        return file.path + File.separatorChar + name
    }

    private fun createPath(parent: String, name: String): String {
        return parent + File.separatorChar + name
    }

    /**
     * Parts are joined with File.pathSeparator, the list separator, rather than separatorChar; the
     * first part carries no leading separator.
     */
    private fun createPathFromParts( vararg part: String): String {
        return part.foldIndexed("") { index, acc, s ->
            if (index == 0) s else "$acc${File.pathSeparator}$s"
        }
    }

    private fun createParentPath(name: String): String {
        return File(file.parentFile, name).path
    }

    /***
     * Lazy loaded internal list of files
     */
    private fun getFiles(): List<FileModel> {
        return mutableListOf<FileModel>().apply {
            // Children are listed only when this counts as a directory; otherwise the result is an
            // empty list. A null from listFiles also gives an empty list.
            if (isDir)
                file.listFiles()?.forEach { add(it.toModel(requestId)) }
        }
    }

    /***
     * Blocking call, deletes this file with all its children
     */
    fun delete() = file.deleteRecursively()

    /***
     * Creates this file - if it's directory - all missing folders to be a valid path are created as well
     */
    fun create() = if (isDir) file.mkdirs() else file.createNewFile()

    /***
     * Creates given name inside this dir, if this is dir
     */
    fun createInside(name: String, mustBeDir: Boolean) = if (isDir)
        /**
         * When this model is not a directory, nothing is created and false is returned.
         */
        FileModel(createPath(name), mustBeDir).create() else false


    /***
     * Creates given name inside same dir
     */
    fun createInSameDir(name: String, mustBeDir: Boolean) =
        FileModel(createParentPath(name), mustBeDir).create()

    /***
     * Creates whole tree - BLOCKIN', applicable to folder only
     */
    fun createChildren() = list.count { it.create() } == list.size

    /***
     * Writes lines to file, each followed by a line break
     * Returns true if written > 0 bytes.
     */
    fun write(): Boolean {
        val writer = file.outputStream().buffered()
        // The length is taken after the output stream has been opened, and the result compares
        // against that value.
        val length = file.length()
        writer.use {
            lines.forEach { line ->
                "$line\n".toByteArray().let { writer.write(it) }
            }
            writer.flush()
        }
        // True when the size after writing differs from the size measured before the loop.
        return file.length() != length
    }

    /***
     * Reads the file's lines as UTF-8 strings in place of the held ones - beware of binary files!
     */
    fun read(): List<String> {
        _lines.clear()
        val reader = file.bufferedReader()
        reader.use {
            // The loop stops once readLine returns null at end of stream.
            var line = reader.readLine()
            while (line != null) {
                _lines.add(line)
                line = reader.readLine()
            }
        }
        return lines
    }

    /***
     * This will read whole file byte by byte and write them to given destination
     */
    fun copyFile(dest: File): Boolean {
        file.inputStream().buffered().use { reader ->
            dest.outputStream().buffered().use { writer ->
                val buffer = ByteArray(1){0}
                var read = reader.read(buffer)
                // Each pass moves at most one byte, since the buffer holds a single byte.
                while (read > 0) {
                    writer.write(buffer, 0, read)
                    read = reader.read(buffer)
                }
            }
        }
        // Success is judged by equal byte lengths only, not by content.
        return file.length() == dest.length()
    }

    /***
     * Copies whole file hierarchy to given dest
     */
    fun copyDir(dest: File) = file.copyRecursively(dest)

    fun copyDir(path: String) = copyDir(File(path))

    /***
     * Copies this file to given path
     */
    fun copyFile(path: String) = copyFile(File(path))

    /***
     * Overloads for rename, they all do the same thing
     */
    fun rename(name: String) = file.renameTo(File(createParentPath(name)))
    /**
     * Moves to the other model's raw path; its lines and flags are not used.
     */
    fun rename(model: FileModel) = file.renameTo(File(model.path))
    fun rename(dest: File) = file.renameTo(dest)

    fun getProperties(): Properties {
        val filesOnly = file.listFiles()?.filter { f -> !f.isDirectory }
        val dirsOnly = file.listFiles()?.filter { f -> f.isDirectory }
        val emptyFiles = filesOnly?.filter { f -> f.length() <= 0 }
        val emptyDirs = dirsOnly?.filter { f -> f.list().isNullOrEmpty() }

        // Each count is -1 when listFiles returns null, for instance when the path is not a
        // readable directory.
        return MutableProperties(
            name = name,
            location = path,
            exists = this.exists,
            files = filesOnly?.size ?: -1,
            dirs = dirsOnly?.size ?: -1,
            emptyFiles = emptyFiles?.size ?: -1,
            emptyDirs = emptyDirs?.size ?: -1,
        )
    }

    /**
     * Same fields as Properties, but writable, so callers can adjust a result after creation.
     */
    @Parcelize
    class MutableProperties(
        override var name: String = "",
        override var location: String = "",
        override var exists: Boolean,
        override var files: Int = 0,
        override var dirs: Int = 0,
        override var emptyFiles: Int = 0,
        override var emptyDirs: Int = 0,
    ): Properties(name, location, exists, files, dirs, emptyFiles, emptyDirs)

    @Parcelize
    open class Properties(
        open val name: String = "",
        open val location: String = "",
        open val exists: Boolean = true,
        open val files: Int = 0,
        open val dirs: Int = 0,
        open val emptyFiles: Int = 0,
        open val emptyDirs: Int = 0,
    ): Parcelable
}

/*
 * Calls ArchiveOperation.create directly on folders in a temp folder, each written to a jar of the
 * same name next to it. One test checks that a failed create does not change the entry names of
 * the next one, and one counts open file descriptors in /proc/self/fd, which works on Linux only.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveOperationTest {
	@TempDir
	Path dir;

	@Test
	void createAfterAFailedCreateNamesEntriesFromItsOwnSource() throws Exception {
		Files.createDirectories(dir.resolve("first"));
		// The link points at a file that does not exist, so reading it makes the create fail.
		Files.createSymbolicLink(dir.resolve("first/gone.txt"), dir.resolve("missing.txt"));
		assertThrows(IOException.class, () -> create("first"));

		Files.createDirectories(dir.resolve("second"));
		Files.writeString(dir.resolve("second/x.txt"), "X");
		try (ZipFile jar = new ZipFile(create("second"))) {
			// The entry is named relative to the second folder, with nothing carried over from the
			// failed first one.
			assertNotNull(jar.getEntry("x.txt"));
		}
	}

	@Test
	void createLeavesNoSourceFileOpen() throws Exception {
		Files.createDirectories(dir.resolve("files"));
		for (String name : new String[] {"a", "b", "c"}) {
			Files.writeString(dir.resolve("files").resolve(name), name);
		}
		// The first create runs as a warm-up, so only the second create's change in the open count
		// is compared.
		create("files");
		long open = openFiles();
		create("files");
		assertEquals(open, openFiles());
	}

	private String create(String source) throws IOException {
		String jar = dir.resolve(source + ".jar").toString();
		ArchiveOperation.create(dir.resolve(source).toString(), jar);
		return jar;
	}

	private static long openFiles() throws IOException {
		try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
			return fds.count();
		}
	}
}

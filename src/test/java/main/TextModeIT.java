/*
 * Runs the packaged jar as a user would, in a child java process whose working folder is the
 * test's temp folder and whose temp folder is a subfolder of it. Before each test, backup.jar is
 * created from a folder and a file. The tests check what the program printed and the files it
 * wrote. They answer the overwrite question by writing lines to the child's input and reading its
 * output up to the "> " prompt. run closes the input at once, so a question asked there meets end
 * of input. target/Archivator.jar must be built before these tests run.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Text mode as a user runs it: the packaged jar in a child java process, with its own working
 * folder and temp folder.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class TextModeIT {
	/**
	 * Absolute, so the jar is still found when the child runs in the temp folder.
	 */
	private static final Path PROGRAM = Path.of("target", "Archivator.jar").toAbsolutePath();
	/**
	 * Group 1 is the asked path as printed; askedFile resolves it against dir, which leaves an
	 * absolute path unchanged and reads a relative one from the child's working folder.
	 */
	private static final Pattern QUESTION = Pattern.compile("Error: File (.*) exists\\. Overwrite\\?");

	@TempDir
	Path dir;

	@BeforeEach
	void makeSources() throws Exception {
		Files.createDirectories(dir.resolve("src1/sub"));
		Files.writeString(dir.resolve("src1/a.txt"), "A");
		Files.writeString(dir.resolve("src1/sub/b.txt"), "B");
		Files.writeString(dir.resolve("c.txt"), "C");
		// The two sources are joined with the platform path separator, ":" on Linux, so one -src
		// holds both the folder and the file.
		assertEquals("Operation performed succesfully.\n",
				run(PROGRAM, "create", "-src=src1" + File.pathSeparator + "c.txt", "-dst=backup", "-clevel=5"));
	}

	@Test
	void createPacksFileFolderAndProgram() throws Exception {
		try (JarFile jar = new JarFile(dir.resolve("backup.jar").toFile())) {
			for (String name : new String[] {"storage/c.txt", "storage/src1/a.txt", "storage/src1/sub/b.txt",
					"main/Main.class", "gui/MainWindow.class"}) {
				assertNotNull(jar.getEntry(name), name);
			}
			assertEquals("main.Main", jar.getManifest().getMainAttributes().getValue("Main-Class"));
		}
	}

	@Test
	void createWithoutSourcesOffersNoExtract() throws Exception {
		// With no -src, the created jar has no storage entry, and that jar then refuses extract.
		run(PROGRAM, "create", "-dst=empty");
		try (JarFile jar = new JarFile(dir.resolve("empty.jar").toFile())) {
			assertNull(jar.getEntry("storage/"));
		}
		assertEquals("You can't perform such an operation with this particular archive.\n",
				run(dir.resolve("empty.jar"), "extract", "-dst=out"));
	}

	@Test
	void extractRestoresFiles() throws Exception {
		assertEquals("Operation performed succesfully.\n", run(dir.resolve("backup.jar"), "extract", "-dst=out"));
		assertEquals("A", Files.readString(dir.resolve("out/src1/a.txt")));
		assertEquals("B", Files.readString(dir.resolve("out/src1/sub/b.txt")));
		assertEquals("C", Files.readString(dir.resolve("out/c.txt")));
	}

	@Test
	void promptTakesYesNoAndQuitAndRepeatsAnUnknownAnswer() throws Exception {
		extractAndChange();
		Process process = start(dir.resolve("backup.jar"), "extract", "-dst=out");
		Path kept = askedFile(readToPrompt(process));
		assertEquals("Error: Specify correct action.\n> ", answer(process, "maybe"));
		Path overwritten = askedFile(answer(process, "no"));
		Path cancelled = askedFile(answer(process, "yes"));
		assertEquals("Extraction cancelled by user.\n", answer(process, "quit"));
		assertEquals(0, process.waitFor());

		// Three distinct paths show that each answer moved on to a different file.
		assertEquals(3, List.of(kept, overwritten, cancelled).stream().distinct().count());
		assertEquals("changed", Files.readString(kept));
		assertEquals("changed", Files.readString(cancelled));
		assertFalse(Files.readString(overwritten).equals("changed"));
	}

	@Test
	void allOverwritesEveryFileTheAskedOneIncluded() throws Exception {
		List<Path> extracted = extractAndChange();
		Process process = start(dir.resolve("backup.jar"), "extract", "-dst=out");
		// The first question is only read, so "all" answers it, and the file it names must be
		// restored too.
		readToPrompt(process);
		assertEquals("Operation performed succesfully.\n", answer(process, "all"));
		for (Path file : extracted) {
			assertFalse(Files.readString(file).equals("changed"), file.toString());
		}
	}

	@Test
	void answersSentAtOnceThroughAPipeAreAllRead() throws Exception {
		run(PROGRAM, "create", "-src=c.txt", "-dst=one");
		run(dir.resolve("one.jar"), "extract", "-dst=out");
		Files.writeString(dir.resolve("out/c.txt"), "changed");
		Process process = start(dir.resolve("one.jar"), "extract", "-dst=out");
		// Both lines are written and the input is closed before any prompt, so the child must take
		// them one at a time from its buffered input.
		try (OutputStream in = process.getOutputStream()) {
			in.write("maybe\nyes\n".getBytes(StandardCharsets.UTF_8));
		}
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), out);
		assertTrue(out.endsWith("> Error: Specify correct action.\n> Operation performed succesfully.\n"), out);
		assertEquals("C", Files.readString(dir.resolve("out/c.txt")));
	}

	@Test
	void endOfInputWhileAskedCancels() throws Exception {
		extractAndChange();
		// run closes the input before the first question, and that end of input must cancel the
		// extraction.
		String out = run(dir.resolve("backup.jar"), "extract", "-dst=out");
		assertTrue(out.endsWith("> Extraction cancelled by user.\n"), out);
	}

	@Test
	void programJarWithoutDirectoryEntriesStillCreates() throws Exception {
		// The copy keeps only file entries, manifest included, and drops every directory entry;
		// creating from it checks that the program copies itself from such a jar.
		Path plain = dir.resolve("plain.jar");
		try (JarFile jar = new JarFile(PROGRAM.toFile());
				ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(plain))) {
			for (JarEntry entry : Collections.list(jar.entries())) {
				if (!entry.isDirectory()) {
					out.putNextEntry(new ZipEntry(entry.getName()));
					jar.getInputStream(entry).transferTo(out);
				}
			}
		}
		assertEquals("Operation performed succesfully.\n", run(plain, "create", "-src=c.txt", "-dst=again", "-clevel=0"));
		try (JarFile jar = new JarFile(dir.resolve("again.jar").toFile())) {
			assertNotNull(jar.getEntry("storage/c.txt"));
			assertNotNull(jar.getEntry("main/Main.class"));
		}
	}

	@Test
	void quitEndsTheProgram() throws Exception {
		// quit prints nothing and still exits with code 0.
		assertEquals("", run(PROGRAM, "quit"));
	}

	/**
	 * Extracts backup.jar into out and changes every extracted file.
	 */
	private List<Path> extractAndChange() throws Exception {
		run(dir.resolve("backup.jar"), "extract", "-dst=out");
		List<Path> files = new ArrayList<>();
		for (String name : new String[] {"out/src1/a.txt", "out/src1/sub/b.txt", "out/c.txt"}) {
			files.add(dir.resolve(name));
			Files.writeString(dir.resolve(name), "changed");
		}
		return files;
	}

	private Process start(Path jar, String... args) throws IOException {
		// The temp folder must exist before the child uses it as java.io.tmpdir.
		Files.createDirectories(dir.resolve("tmp"));
		// The child uses the same java installation that runs the tests.
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.io.tmpdir=" + dir.resolve("tmp"), "-jar", jar.toString()));
		command.addAll(List.of(args));
		// Errors are merged into the output, so they appear in the compared text, and a full error
		// pipe can't stall the child.
		return new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
	}

	/**
	 * Runs the program with no input and returns all it printed. It must end with exit code 0.
	 */
	private String run(Path jar, String... args) throws Exception {
		Process process = start(jar, args);
		// With the input closed at once, any read by the child sees end of input instead of
		// waiting.
		process.getOutputStream().close();
		// Everything is read before waitFor, so the child can't block on a full output pipe while
		// the test waits for it to exit.
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), out);
		return out;
	}

	/**
	 * Writes one answer line and returns what the program printed up to its next prompt, or up
	 * to its end when it asks no more.
	 */
	private String answer(Process process, String line) throws IOException {
		OutputStream in = process.getOutputStream();
		in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		// Without the flush, the line could stay buffered while readToPrompt waits for output that
		// never comes.
		in.flush();
		return readToPrompt(process);
	}

	private String readToPrompt(Process process) throws IOException {
		InputStream out = process.getInputStream();
		StringBuilder text = new StringBuilder();
		int c;
		// endsWith is checked before each read, so reading stops right after the prompt and never
		// waits for output that needs the next answer; end of stream also ends it. Each byte
		// becomes one char, which holds for ASCII output only.
		while (!text.toString().endsWith("> ") && (c = out.read()) != -1) {
			text.append((char) c);
		}
		return text.toString();
	}

	private Path askedFile(String question) {
		Matcher matcher = QUESTION.matcher(question);
		// Fails the test when the text holds no overwrite question.
		assertTrue(matcher.find(), question);
		return dir.resolve(matcher.group(1));
	}
}

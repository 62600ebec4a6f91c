package util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Knihovna pro zjednoduseni pristupu ke ZIP operacim.
 */
public final class ArchiveOperation {

	/**
	 * Vystupni soubor
	 */
	private static BufferedOutputStream fos;

	/**
	 * Vystupni tok bytu
	 */
	private static JarOutputStream jos;

	/**
	 * Koren podstromu, ktery se komprimuje. Zacatek porovnavaci cesty.
	 */
	private static File koren;

	/**
	 * Je tohle prvni pruchod slozkou? Pokud ano, je v premenne koren koren
	 * podstromu.
	 */
	private static boolean firstRun = true;

	/**
	 * Initializace tridy. Zabranuje jejimu vytvareni.
	 */
	private ArchiveOperation() {
	}

	/**
	 * Rozbali obsah zippovaneho adresare.
	 * 
	 * @param source
	 *            Zdroj zip slozky
	 * @param destination
	 *            Adresar kam rozbalit soubory. Slozky budou dodatecne pridany.
	 * @throws IOException
	 *             Vyhazuje IO Exception
	 */
	public static void extract(String source, String destination) throws IOException {
		zipToDirectory(source, destination);
	}

	/**
	 * The compression value goes straight to setLevel, so it follows the Deflater range of 0 to 9,
	 * or -1 for the default. All state is static, so two calls must not overlap.
	 */
	public static void create(String source, String destination, int compression)
			throws FileNotFoundException, IOException {
		openOutputArchive(destination, compression);

		try {
			compress(new File(source));
		} finally {
			closeOutputArchive();
			// Resets koren and firstRun so the next create records its own source as the root, even
			// after a failed one.
			cleanUp();
		}
	}

	/**
	 * Uklidi po komprimaci souboru.
	 */
	private static void cleanUp() {
		koren = null;
		firstRun = true;
	}

	/**
	 * Closing jos writes the archive directory and flushes into fos, so jos must close first.
	 */
	private static void closeOutputArchive() throws IOException {
		jos.close();
		fos.close();
	}

	public static void create(String source, String destination)
			throws FileNotFoundException, IOException {
		create(source, destination, Deflater.NO_COMPRESSION);
	}

	/**
	 * Files of one directory are written before descending into its subdirectories. Entry names
	 * are relative to koren, and the root itself gets no entry. For root /data and file
	 * /data/a/b.txt the entry is "a/b.txt". source must be a directory.
	 */
	private static void compress(File source) throws IOException {
		copressInit(source);
		ArrayList<File> dirList = new ArrayList<>();

		for (File file : source.listFiles()) {
			if (file.isDirectory()) {
				dirList.add(file);
				// The trailing slash is what marks a ZIP entry as a directory.
				adresarVArchivu(doprednaLomitka(getPathRelativeTo(koren, file,
						true))
						+ "/");
			} else {
				writeToArchive(file,
						doprednaLomitka(getPathRelativeTo(koren, file, true)));
			}
		}
		for (File descendant : dirList) {
			compress(descendant);
		}
	}

	private static void writeToArchive(File file, String destination)
			throws FileNotFoundException, IOException {
		try (BufferedInputStream fis = new BufferedInputStream(new FileInputStream(
				file))) {
			ZipEntry zipEntry = new ZipEntry(destination);
			jos.putNextEntry(zipEntry);
			write(fis, jos, false);
		}
	}

	/**
	 * Only the outermost call sets koren. Recursive calls find firstRun already false.
	 */
	private static void copressInit(File source) {
		if (firstRun) {
			koren = source;
			firstRun = false;
		}
	}

	private static void adresarVArchivu(String destination) throws IOException {
		ZipEntry zipEntry = new ZipEntry(destination);
		jos.putNextEntry(zipEntry);
	}

	/**
	 * ZIP entry names use forward slashes, so Windows separators are converted.
	 */
	private static String doprednaLomitka(String cesta) {
		return cesta.replace("\\", "/");
	}

	/**
	 * 
	 * @param blize
	 *            Cesta ke korenu, vuci kteremu se cesta pocita
	 * @param dale
	 *            Cesta k souboru uvnitr korene
	 * @param secondLevel
	 *            Pokud true, vrati cestu bez jmena korene, jinak se jmeno
	 *            korene pripoji na zacatek
	 * @return relativni cesta, nebo null pokud soubor nelezi pod korenem
	 */
	private static String getPathRelativeTo(File blize, File dale,
			Boolean secondLevel) {
		String bliz = blize.getAbsolutePath();
		String dal = dale.getAbsolutePath();
		if (dal.startsWith(bliz)) {
			// The + 1 skips the separator after the root, so root "/a" and file "/a/b/c" give
			// "b/c".
			int startIndex = bliz.length() + 1;
			String vratit = dal.substring(startIndex);
			if (secondLevel) {
				return vratit;
			} else {
				vratit = blize.getName() + vratit;
				return vratit;
			}
		}
		return null;
	}

	private static void openOutputArchive(File destination, int compression)
			throws FileNotFoundException, IOException {
		openOutputArchive(destination.getAbsolutePath(), compression);
	}

	private static void openOutputArchive(String destination, int compression)
			throws FileNotFoundException, IOException {
		fos = new BufferedOutputStream(new FileOutputStream(destination));
		jos = new JarOutputStream(fos);
		jos.setLevel(compression);
	}

	private static void zipToDirectory(String jarPath, String directory)
			throws IOException {
		try (ZipFile jarFile = getZipFile(jarPath)) {
			Enumeration<? extends ZipEntry> entries = jarFile.entries();

			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names use "/" and are turned into platform separators before any file is
				// created.
				String absoluteNameLomitka = systemovaLomitka(directory
						+ File.separator + entry.getName());
				// Every entry is checked before anything is written. The first one that resolves
				// outside directory aborts the whole extraction.
				checkInsideDirectory(directory, absoluteNameLomitka,
						entry.getName());

				if (entry.isDirectory()) {
					// mkdirs also creates parents that have no directory entry of their own, as does
					// the else branch for a file's folder.
					new File(absoluteNameLomitka).mkdirs();
					continue;
				} else {
					new File(absoluteNameLomitka).getParentFile().mkdirs();
					writeZipEntry(jarFile, entry, absoluteNameLomitka);
				}
			}
		}
	}

	private static void checkInsideDirectory(String directory, String target,
			String entryName) throws IOException {
		// Canonical paths resolve "..", links and doubled separators before comparing. The
		// appended separator keeps "/out2" from passing for base "/out".
		String base = new File(systemovaLomitka(directory + File.separator))
				.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		String path = new File(target).getCanonicalPath();
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Entry " + entryName
					+ " lies outside of the target directory.");
		}
	}

	private static ZipFile getZipFile(String path) throws IOException {
		return new ZipFile(path);
	}

	private static String systemovaLomitka(String cesta) {
		return cesta.replace("/", File.separator);
	}

	private static void writeZipEntry(ZipFile zip, ZipEntry entry,
			String destination) throws IOException {
		try (BufferedInputStream fiss = new BufferedInputStream(
				zip.getInputStream(entry));
				BufferedOutputStream foss = new BufferedOutputStream(
						new FileOutputStream(destination))) {
			write(fiss, foss, true);
		}
	}

	private static void write(BufferedInputStream input, OutputStream output,
			boolean close) throws IOException {
		// Copies in 1024-byte chunks. With close false both streams stay open, which jos needs for
		// later entries.
		byte[] buf = new byte[1024];
		int count = 0;
		while ((count = input.read(buf)) != -1) {
			output.write(buf, 0, count);
		}
		if (close) {
			input.close();
			output.close();
		}
	}
}

package util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Knihovna pro zjednoduseni pristupu k souborovym operacim.
 * 
 */
public final class FileOperation {

	/**
	 * list holds pairs, with a source file at each even index and its target file at the next.
	 * lastSourceFileIndex is always even. freshRun false means a copy stopped at an existing file
	 * and can be resumed. All of this is static, so only one copy may be in progress.
	 */
	private static boolean freshRun;
	private static List<File> list = new ArrayList<>();
	private static int lastSourceFileIndex = 0;

	/**
	 * Initiation of class. Prevent it from creating.
	 */
	private FileOperation() {
	}

	/**
	 * Copies all files (if source is a directory) from source File to
	 * destination File.
	 * 
	 * @param source
	 *            The File to be recursively copied
	 * @param destination
	 *            The File, where to copy the File
	 * @param contentOnly
	 *            ma se kopirovat pouze obsah adresare? Pokud ne, vytvori se v
	 *            cili adresar se jmenem zdroje
	 * @throws FileNotFoundException
	 *             throws FileNotFoundException when a copied file is not found
	 * @throws IOException
	 *             throws IOException when accessing to the source or
	 *             destination file throws error.
	 * @throws PostponedException
	 *             Je vyhozena, pokud je treba rychle ukoncit kopirovani a
	 *             pokracovat v nem pozdeji
	 */
	public static void copyAll(File source, File destination, boolean contentOnly)
			throws FileNotFoundException, IOException, PostponedException {
		copyAll(source, destination.getAbsolutePath(), contentOnly, false, false);
	}

	/**
	 * Copies all files (if source is a directory) from source File to
	 * destination String.
	 * 
	 * @param source
	 *            The File to be recursively copied
	 * @param destination
	 *            The String, where to copy the File
	 * @param contentOnly
	 *            ma se kopirovat pouze obsah adresare? Pokud ne, vytvori se v
	 *            cili adresar se jmenem zdroje
	 * @throws FileNotFoundException
	 *             throws FileNotFoundException when a copied file is not found
	 * @throws IOException
	 *             throws IOException when accessing to the source or
	 *             destination file throws error.
	 * @throws PostponedException
	 *             Je vyhozena, pokud je treba rychle ukoncit kopirovani a
	 *             pokracovat v nem pozdeji
	 */
	public static void copyAll(File source, String destination, boolean contentOnly)
			throws FileNotFoundException, IOException, PostponedException {
		copyAll(source, destination, contentOnly, false, false);
	}

	/**
	 * Copies all files (if source is a directory) from source File to
	 * destination String.
	 * 
	 * @param source
	 *            The File to be recursively copied
	 * @param destination
	 *            The String, where to copy the File
	 * @param contentOnly
	 *            ma se kopirovat pouze obsah adresare? Pokud ne, vytvori se v
	 *            cili adresar se jmenem zdroje
	 * @param overWrite
	 *            Urcuje zda v pripade ze soubor existuje, ma byt prepsan, ci
	 *            ne.
	 * @param overWriteAll
	 *            Sdeluje metode, zda ma prepsat vsechny soubory, ktere se daji
	 *            prepsat.
	 * @throws FileNotFoundException
	 *             throws FileNotFoundException when a copied file is not found
	 * @throws IOException
	 *             throws IOException when accessing to the source or
	 *             destination file throws error.
	 * @throws PostponedException
	 *             Je vyhozena, pokud je treba rychle ukoncit kopirovani a
	 *             pokracovat v nem pozdeji
	 */
	public static void copyAll(File source, String destination, boolean contentOnly,
			boolean overWrite, boolean overWriteAll)
			throws FileNotFoundException, IOException, PostponedException {
		String newDest = getDestination(source, destination, contentOnly);
		// State is reset before scanning so a resume cannot continue an earlier postponed copy
		// into this one.
		freshRun = true;
		list.clear();
		lastSourceFileIndex = 0;

		// Directories are created during the scan, before any file is written, so a postponed copy
		// already has its whole directory tree.
		getToBeCopied(source, newDest);
		writeFiles(overWrite, overWriteAll);
	}

	/**
	 * Resume application of writeFiles().
	 * 
	 * @param overWrite
	 *            See writeFiles
	 * @param overWriteAll
	 *            See writeFiles
	 * @param skip
	 *            Should be this file skipped?
	 * @throws FileNotFoundException
	 *             throws FileNotFoundException when a copied file is not found
	 * @throws IOException
	 *             throws IOException when accessing to the source or
	 *             destination file throws error.
	 */
	public static void resume(boolean overWrite, boolean overWriteAll,
			boolean skip) throws FileNotFoundException, IOException {
		// Does nothing unless a copy was postponed.
		if (!freshRun) {
			if (skip) {
				// Each file takes two slots, so + 2 moves past the file that raised the question
				// to the next source.
				lastSourceFileIndex += 2;
			}
			writeFiles(overWrite, overWriteAll);
		}
	}

	/**
	 * Gets files to be copied. Directories on the way are created.
	 * 
	 * @param source
	 *            The File to be recursively copied
	 * @param destination
	 *            The path where the source File must be copied.
	 */
	private static void getToBeCopied(File source, String destination) {
		if (source.isDirectory()) {
			File file = new File(destination);
			// mkdir creates one level only, so the parent of the top destination must already
			// exist. Empty source directories are still created.
			file.mkdir();
			for (File descendant : source.listFiles()) {
				getToBeCopied(descendant, destination + File.separator
						+ descendant.getName());
			}
		} else {
			list.add(source);
			list.add(new File(destination));
		}
	}

	/**
	 * Vrati prislusnou cestu k adresari/souboru kam bude kopirovano.
	 * 
	 * @param source
	 *            The File to be recursively copied
	 * @param destination
	 *            soucasna cesta kam bude kopirovano
	 * @param contentOnly
	 *            ma se kopirovat pouze obsah adresare?
	 * @return cesta, kam bude zdroj zkopirovan
	 */
	private static String getDestination(File source, String destination,
			boolean contentOnly) {
		String newDest;
		// contentOnly applies only to directories. For source "docs" and destination "/out" the
		// result is "/out/docs", or "/out" when copying contents only.
		if (contentOnly && source.isDirectory()) {
			newDest = destination;
		} else {
			newDest = destination + File.separator + source.getName();
		}
		return newDest;
	}

	/**
	 * Copies file to destination. If file exists and overwriting is not
	 * allowed, throws PostponedException(ERROR:...).
	 * 
	 * @param file
	 *            File to be copied
	 * @param destination
	 *            Destination where should be file copied to.
	 * @param overWriteOne
	 *            overwrite only this file?
	 * @param overWriteAll
	 *            overwrite all files?
	 * @throws FileNotFoundException
	 *             throws FileNotFoundException when a file is not found.
	 * @throws IOException
	 *             throws IOException when accessing to the source or
	 *             destination file throws error.
	 * @throws PostponedException
	 *             throw PostponedException message to be parsed in upper
	 *             classes.
	 */
	private static void writeFile(File file, File destination, boolean overWriteOne,
			boolean overWriteAll) throws FileNotFoundException,
			IOException, PostponedException {

		// The check runs before the output stream opens, so an existing file is not truncated
		// while the question is pending.
		checkFileExistence(destination, overWriteOne, overWriteAll);

		try (BufferedInputStream fis = new BufferedInputStream(new FileInputStream(
				file));
				BufferedOutputStream fos = new BufferedOutputStream(
						new FileOutputStream(destination))) {
			write(fis, fos, true);
		}
	}

	private static void checkFileExistence(File destination, boolean overWriteOne,
			boolean overWriteAll) throws PostponedException {
		// Existing file without permission to overwrite interrupts the copying
		if (!overWriteOne && !overWriteAll && destination.exists()) {
			// Marks the copy as postponed. lastSourceFileIndex still points at this file, so
			// resume retries it.
			freshRun = false;
			throw new PostponedException(CmdParam.ERROR.getParamName()
					+ " File " + destination + " exists. Overwrite?");
		}
	}

	private static void write(BufferedInputStream input,
			BufferedOutputStream output, boolean close) throws IOException {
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
	
	/**
	 * Writes Files in list.
	 * 
	 * @param overWrite
	 *            Is over writing this (the first) file allowed?
	 * @param overWriteAll
	 *            Is over writing of all files allowed?
	 * @throws FileNotFoundException
	 *             throws FileNotFoundException when a copied file is not found
	 * @throws IOException
	 *             throws IOException when accessing to the source or
	 *             destination file throws error.
	 */
	private static void writeFiles(boolean overWrite, boolean overWriteAll)
			throws FileNotFoundException, IOException, PostponedException {
		// overWrite covers only the first file written in this call, the one the user was asked
		// about. Later files fall back to false unless overWriteAll is set.
		boolean overwrite = overWrite;
		for (int i = lastSourceFileIndex; i < list.size(); i += 2) {
			// The index is stored before writing, so a PostponedException leaves it on the file
			// that needs an answer.
			lastSourceFileIndex = i;
			writeFile(list.get(i), list.get(i + 1), overwrite, overWriteAll);
			if (!overWriteAll) {
				overwrite = false;
			}
		}
	}
	
	/**
	 * Smazani slozky.
	 * 
	 * @param dir File, ktery je slozkou
	 */
	public static void deleteDir(File dir) {
		if (dir.exists()) {
			// Children are removed first because a non-empty directory cannot be deleted. A
			// missing dir does nothing.
			for (File file : dir.listFiles()) {
				if (file.isDirectory()) {
					deleteDir(file);
				}
				file.delete();
			}
			dir.delete();
		}
	}
}

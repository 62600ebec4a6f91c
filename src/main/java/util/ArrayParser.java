package util;

import java.io.File;
import java.io.IOException;

/**
 * Class for parsing field values from command line input.
 */
public final class ArrayParser {

	/**
	 * Initiation of class. Prevent it from creating.
	 */
	private ArrayParser() {
	}

	/**
	 * Find the field value.
	 * 
	 * @param array
	 *            The array where search for value is performed
	 * @param param
	 *            The field which is looked for
	 * @param mandatory
	 *            If true, exception will be thrown when searched field value is
	 *            not found
	 * @return The value of the field as String (String[] or null for SOURCE),
	 *         or null when not found and not mandatory
	 * @throws IOException
	 *             throws IOException when no value for field is found and
	 *             mandatory is true
	 */
	public static Object parse(String[] array, CmdParam param,
			boolean mandatory) throws IOException {
		String prefix = param.getParamName();
		int prefixLength = prefix.length();

		// The first argument with the prefix wins and later duplicates are ignored. For "-dst=x"
		// the result is "x", and "-dst=" gives "".
		for (String record : array) {
			if (record.startsWith(prefix)) {
				String value = record.substring(prefixLength);
				if (param.equals(CmdParam.SOURCE)) {
					return checkSource(value);
				} else {
					return value;
				}
			}
		}
		if (mandatory) {
			throw new IOException(param.name() + " must be specified.");
		}
		return null;
	}

	private static Object checkSource(String fileString) {
		// The value is split on the platform path separator, so "a;b" on Windows gives {"a", "b"}.
		// An empty value splits into {""} and is returned as null.
		String[] files = fileString.split(File.pathSeparator);

		if (files.length == 1 && files[0].equals("")) {
			return null;
		} else {
			return files;
		}
	}

}

package util;

/**
 * An enumeration of different command parameters.
 */
public enum CmdParam {
	/**
	 * A command parameter settings for source file path and name. Followed by
	 * "=".
	 */
	SOURCE("-src="),
	/**
	 * A command parameter settings for compression level. Followed by "=".
	 */
	COMPRESSIONLEVEL("-clevel="),
	/**
	 * A command parameter settings for destination file path and name. Followed
	 * by "=".
	 */
	DESTINATION("-dst="),
	/**
	 * A command which tells that process should be cancelled.
	 */
	CANCEL("quit"),
	/**
	 * A command that confirms that file must be overwritten
	 */
	OVERWRITE("yes"),
	/**
	 * A command that informs that file must be skipped
	 */
	SKIP("no"),
	/**
	 * A command that informs that all files must be overwritten
	 */
	OVERWRITEALL("all"),
	/**
	 * Informace o chybe
	 */
	ERROR("Error:"),
	/**
	 * Informace o uspechu
	 */
	SUCCESSMSG("Operation performed succesfully.");

	/**
	 * Field which contains one of the parameter settings.
	 */
	private final String param;

	/**
	 * Inicializace hodnot z Enumeratoru.
	 * 
	 * @param param
	 *            Zvolene parametry z Enumeratoru
	 */
	private CmdParam(String param) {
		// Each value serves as an argument prefix matched with startsWith, a literal answer, or
		// message text. Prefixes keep their "=" so the value starts right after it.
		this.param = param;
	}

	/**
	 * Returns the param value.
	 * 
	 * @return The value of the parameter
	 */
	public String getParamName() {
		return param;
	}
}

/*
 * Implements the quit action: performing it ends the JVM with status zero, so its return value is
 * never delivered, and its setters ignore their input.
 */
package engine;

import java.io.File;

/**
 * Class for 'quit' method execution.
 * 
 */
public class Quit extends AAction {
	
	@Override
	public String performAction(String[] array) {
		System.exit(0);
		return ("The End");
	}

	@Override
	public String getName() {
		return getClass().getSimpleName().toLowerCase();
	}

	@Override
	public void setContinous(boolean b) {}

	@Override
	public void setProgramVariables(File tempFile, File storageFolder, String archivePath) {}
}

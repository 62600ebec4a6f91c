package engine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import util.CmdParam;
import util.FileOperation;
import util.PostponedException;

/**
 * Base of all commands. Subclasses are registered under getName in getAllActions, and they receive
 * their paths through setProgramVariables before use.
 */
public abstract class AAction {
	/**
	 * Executes the action
	 * @param array Command line arguments
	 * @return Performed action outcome
	 */
	public abstract String performAction(String[] array) throws IOException;
	/**
	 * 
	 * @return Name of the action
	 */
	public abstract String getName();
		
	/**
	 * Receives environment that will be used by the action
	 * @param tempFile
	 * @param storageFolder
	 * @param archivePath
	 */
	public abstract void setProgramVariables(File tempFile, File storageFolder, String archivePath);
	
	/**
	 * Method used for overwriting process
	 * @param array
	 * @param storageFolder
	 * @param destination
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws PostponedException
	 */
	protected void continuousInit(String[] array, File storageFolder, String destination)throws IOException , FileNotFoundException, PostponedException {
		boolean found = false;
		// Only the first token is read. On a continued call it is the user's answer, so an empty
		// array fails here.
		String choice = array[0];
		if (choice.equalsIgnoreCase(CmdParam.CANCEL.getParamName())){
			throw new IOException("Extraction cancelled by user.");
		}
		if (choice.equalsIgnoreCase(CmdParam.OVERWRITE.getParamName())) {
			FileOperation.resume(true, false, false);
			found = true;
		}
		if (choice.equalsIgnoreCase(CmdParam.SKIP.getParamName())) {
			FileOperation.resume(false, false, true);
			found = true;
		}
		if (choice.equalsIgnoreCase(CmdParam.OVERWRITEALL.getParamName())) {
			FileOperation.resume(false, true, false);
			found = true;
		}
		// An unknown answer throws PostponedException, which Archive catches to keep the same
		// action waiting for another answer. Cancel throws IOException instead, which ends the
		// wait.
		if (!found) throw new PostponedException(CmdParam.ERROR.getParamName()+" Specify correct action.");
		
	}

	/**
	 * 
	 * @return Map of all action names and actions
	 */
	public static Map<String, AAction> getAllActions() {
		// Fresh instances are built on every call. Keys are the lower-cased class names, matching
		// Archive's lower-cased lookup.
		Map<String, AAction> actionMap = new HashMap<String, AAction>();
		AAction create = new Create();
		AAction extract = new Extract();
		AAction quit = new Quit();
		actionMap.put(create.getName(), create);
		actionMap.put(extract.getName(), extract);
		actionMap.put(quit.getName(),quit);
		return actionMap;
	}
	public abstract void setContinous(boolean b);

	
}

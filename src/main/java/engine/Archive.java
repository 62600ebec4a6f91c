package engine;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

import util.PostponedException;

/**
 * Class representing currently opened archive
 * 
 *
 */
public class Archive implements IArchive {
	
	//CONSTANTS
	private static final String storageDirectory = "/storage";
	private Map<String, AAction> actionMap;
	
	private File temp; //place clipboard (TEMP/JARchiver)
	private String jarPath; //absolute path to jar
	private File storageFile; //TEMP/JARchiver/storage directory
	
	//keeps track of multiple input
	private boolean continuous;
	private AAction continuousAction;
	
	/**
	 * Both environment paths live under java.io.tmpdir. checkActions runs before notifyActions, so
	 * "extract" is dropped when the jar holds no storage directory.
	 */
	public Archive(Map<String,AAction> actionMap) {
		temp = new File(System.getProperty("java.io.tmpdir") + File.separator + "JARchiver");
		jarPath = this.getJarPath();
		storageFile = new File(System.getProperty("java.io.tmpdir") + File.separator + "JARchiver" + storageDirectory );
		this.actionMap = actionMap;
		checkActions();
		notifyActions();
	}
	
	
	/**
	 * Method to initialise the action
	 * @param action
	 * @param array
	 * @return
	 * @throws IOException
	 */
	private String processInit(AAction action, String[] array) throws IOException {
		// A continued call passes the whole line as the answer. A fresh call drops the command
		// name, e.g. ["create", "x"] becomes ["x"].
		String vysledek = "";
		if (continuous){
				vysledek = action.performAction(array);
		}
		else{	
				//action not continuous, first argument is action name and needs to be removed
				vysledek = action.performAction(removeCmdName(array));
		}
		return vysledek;
	}
	
	/**
	 * Sends environment to all allowed actions
	 */
	private void notifyActions(){
		for (AAction action:actionMap.values()){
			action.setProgramVariables(temp, storageFile, jarPath);
		}
	}
	/**
	 * Finds correct action and asks for its performance
	 */
	@Override
	public String processAction(String[] array) {
		checkActions();
		// array[0] must exist. Lower-casing lets "Create" from the window match the key "create".
		AAction action = actionMap.get(array[0].toLowerCase());
		// While an answer is pending, the first token is not a command name, so the waiting action
		// is used instead.
		if (continuous) action = continuousAction;  //multiple input
		if (action == null) return "You can't perform such an operation with this particular archive.";
		return getActionOutput(array, action);
		
	}
	
	/**
	 * 
	 * Gets the output of the action
	 * @param array a cmd argument array
	 * @param action a method to be performed
	 * @return Action output
	 */
	private String getActionOutput(String[] array, AAction action){
		String vysledek = "";
		try {
			vysledek = processInit(action, array);
		} catch (IOException exc) {
			setContinuous(false,action);
			return exc.getMessage();
		} catch (PostponedException exc){
			setContinuous(true,action);
			return exc.getMessage();
		}
		setContinuous(false, action); 
		return vysledek;
	}
	
	/**
	 * 
	 * @param rawArray Cmd arguments
	 * @return Cmd line arguments with the method name removed.
	 */
	private String[] removeCmdName(String[] rawArray){
		// Never called with an empty array, since processAction has already read array[0].
		String[] shorterArray;
		shorterArray = new String[rawArray.length -1];
		for (int i=1;i<rawArray.length;i++){
			shorterArray[i-1] = rawArray[i];
		}
		return shorterArray;
	}
	
	/**
	 * @return All actions allowed for this instance of an archive
	 */
	public String[] getAllowedActions(){
		// Order follows HashMap iteration, not the order the actions were added.
		String[] arrayString = new String[actionMap.keySet().size()];
		Object[] actionString = actionMap.keySet().toArray();
		for (int i=0;i<actionString.length;i++){
			arrayString[i] = actionString[i].toString();
		}
		return arrayString;
	}
	
	/**
	 * 
	 * @return True if the archive contains the storage directory
	 */
	private boolean storageExists(){
		 // Looks for "/storage" on the class path, i.e. inside the running jar.
		 URL url = getClass().getResource(storageDirectory);
		 if (url!=null) return true;
		 else return false;
	}
	
	private void checkActions(){
		if (!storageExists()) actionMap.remove("extract");		
	}
	
	private String getJarPath(){
		String cesta = System.getProperty("java.class.path");
		// When not started from a jar, Archivator.jar in the working directory is used as the
		// source archive.
		if (!cesta.endsWith(".jar")) {
			return new File("Archivator.jar").getAbsolutePath();
		}
		else return cesta;
	}
	
	@Override
	public boolean isEmpty() {
		return !storageExists();
	}
	
	/**
	 *  
	 * @return True if the current action waits for further input.
	 */
	public boolean continues(){
		return continuous;
	}
		
	private void setContinuous(boolean cont, AAction action){
		continuousAction = action;
		continuous = cont;
		action.setContinous(cont);
	}

}

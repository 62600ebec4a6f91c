package engine;

import java.io.File;
import java.io.IOException;

import util.ArchiveOperation;
import util.ArrayParser;
import util.CmdParam;
import util.FileOperation;

/**
 * Class with everything needed for 'extract' method.
 * 
 *
 */

public class Extract extends AAction {
	private File temp; //path to temp
	private File storageFolder; //path to storage folder
	private String currentArchivePath; //path to current JAR archive (absolute path)
	private String destination; //output folder
	private boolean continuous= false;
	
	/**
	 * Main method of Extract class
	 */
	@Override
	public String performAction(String[] array) throws IOException {
		// A continued call only answers the pending question, reusing the earlier destination.
		if (continuous) {
			continuousInit(array,storageFolder, destination);
		}
		else{
			setDestination(array);
			temp.mkdir();
			// Unpacking the whole jar fills temp, and storageFolder lies inside temp.
			ArchiveOperation.extract(currentArchivePath, temp.getAbsolutePath());
			//create destination folder
			(new File(destination)).mkdir();
			// If this throws PostponedException, temp is not deleted, so the continued call still
			// finds the files.
			FileOperation.copyAll(storageFolder, destination, true);
		}
		continuous = false;
		FileOperation.deleteDir(temp);
		return CmdParam.SUCCESSMSG.getParamName();
	}

	@Override
	public String getName() {
		return getClass().getSimpleName().toLowerCase(); 	
	}

	@Override
	public void setProgramVariables(File tempFile, File storageFolder, String archivePath) {
		temp = tempFile;
		this.storageFolder = storageFolder;
		this.currentArchivePath = archivePath;	
	}

	@Override
	public void setContinous(boolean b) {
		continuous = b;}
	
	/**
	 * Sets destination folder for extraction
	 * @param array
	 * @throws IOException
	 */
	private void setDestination(String[] array)throws IOException{
		destination = (String)ArrayParser.parse(array, CmdParam.DESTINATION, false);
		// An empty value also falls back to the working directory.
		if (destination== null || destination.equals("")) destination = System.getProperty("user.dir");
	}
}

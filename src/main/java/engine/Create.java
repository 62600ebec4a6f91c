package engine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.Deflater;

import util.ArchiveOperation;
import util.ArrayParser;
import util.CmdParam;
import util.FileOperation;
import util.PostponedException;

/**
 * Class with everything needed for performing of 'Create' method.
 *
 */
public class Create extends AAction {
	private String currentArchivePath; //absolute path to jar
	private File temp; //location of temp
	private File storageFolder; //location of storage folder
	private String[] sourceFiles; //absolute paths to input
	private String destination; //output
	private int compression = Deflater.NO_COMPRESSION; //compression level
	private boolean continuous = false;

	/**
	 * Main method of Create class
	 * 
	 * @return success message
	 * @throws IOException 
	 */
	public String performAction(String[] array) throws IOException {
		// A continued call only answers the pending question, reusing destination and
		// storageFolder from the run that asked it.
		if (continuous) {
			continuousInit(array,storageFolder,destination);
		}
		else{
			init(array);
			temp.mkdir();
			// The running jar is unpacked into temp first, so the new archive carries the program
			// plus the new storage folder.
			ArchiveOperation.extract(currentArchivePath, temp.getAbsolutePath()); //extract all to clipboard
			// Drops the storage contents taken from the current jar. Without sources, the new jar
			// has no storage folder.
			recreateStorageFolder(); //recreating storage folder
			allSelectedtoTemp(); //stuff to clipboard
			ArchiveOperation.create(temp.getAbsolutePath(), getOutputFile().getAbsolutePath(), compression); //create JAR
			// If this throws PostponedException, cleanUp is skipped, so temp and the built jar
			// stay for the continued call.
			FileOperation.copyAll(getOutputFile(), getOutputDirectory(), true); //final copy
		}		
		// Reached both after a fresh run and after an answer. The temp tree and the built jar are
		// deleted either way.
		continuous = false;
		cleanUp();
		return CmdParam.SUCCESSMSG.getParamName();
	}
	
	/**
	 * 
	 * @return Output file (TEMP/<name>)
	 */
	private File getOutputFile(){
		// The jar is built in tmpdir under the destination's file name, e.g. "out/backup" gives
		// tmpdir/backup.jar.
		File destinationFile = new File(jarSuffix(destination));
		return new File(System.getProperty("java.io.tmpdir") + File.separator + destinationFile.getName());
	}
	
	/**
	 * 
	 * @return Directory the JAR is copied to
	 */
	private File getOutputDirectory(){
		File destinationFile = new File(jarSuffix(destination));
		File parentDirectory = destinationFile.getParentFile();
		// A bare name like "backup" has no parent, so the jar goes to the working directory.
		if (parentDirectory == null) return new File(System.getProperty("user.dir"));
		else{
			return parentDirectory;
		}
	}
	
	/**
	 * Puts all selected files into temp/storage
	 * @throws IOException 
	 * @throws PostponedException 
	 * @throws FileNotFoundException 
	 */
	private void allSelectedtoTemp() throws FileNotFoundException, IOException, PostponedException{
		if (sourceFiles != null){
			for (int i =0;i < sourceFiles.length;i++ ){
				FileOperation.copyAll(new File(sourceFiles[i]), storageFolder,false);
			}
		}
	}
	
	private void cleanUp(){
		getOutputFile().delete();
		FileOperation.deleteDir(temp);
	}
		
	/**
	 * Initialises Create class
	 * @param array Cmd array
	 * @throws IOException 
	 */
	private void init(String[] array) throws IOException {
		setDestination(array);
		// Null when no source parameter was given, which leaves the new jar without a storage
		// folder.
		sourceFiles = (String[]) ArrayParser.parse(array, CmdParam.SOURCE, false);
		setCompression(array);
		temp.mkdir();
	}
	
	/**
	 * Recreates storage folder for the selected files
	 */
	private void recreateStorageFolder(){
		FileOperation.deleteDir(storageFolder);
		if (sourceFiles !=null) storageFolder.mkdir();
	}
	
	
	/**
	 * 
	 * @param basicName Name of output file
	 * @return name with appended .jar at the end
	 */
	private String jarSuffix(String basicName){
		if (basicName.endsWith(".jar")) return basicName;
		else {
			return basicName + ".jar"; 
		}
	}
	@Override
	public String getName() {
		return getClass().getSimpleName().toLowerCase();
	}
	
	/**
	 * Sets compression of the archive.
	 * @param array
	 * @throws IOException
	 */
	private void setCompression(String[] array) throws IOException{
		// Only 0 to 9 is taken. An unparsable or out-of-range value keeps the previous level,
		// which starts at 0 and is not reset between runs.
		Integer cLvl = null;
		try {
			 cLvl = Integer.parseInt((String)ArrayParser.parse(array,CmdParam.COMPRESSIONLEVEL, false));
		} catch ( NumberFormatException  exc) {
			System.out.println("Number out of range. Setting compression to 0.");
		}
		if  (cLvl != null && cLvl >= Deflater.NO_COMPRESSION && cLvl <= Deflater.BEST_COMPRESSION) {
			compression = cLvl;
		}
	}
	
	/**
	 * Sets destination of the JAR
	 * @param array Cmd array
	 * @throws IOException
	 */
	private void setDestination(String[] array) throws IOException {
		destination = (String)ArrayParser.parse(array,CmdParam.DESTINATION, false);
		if (destination == null) {
			// Defaults to user.dir/JARchiver, which jarSuffix turns into JARchiver.jar.
			destination = System.getProperty("user.dir") + File.separator + "JARchiver";
		}
	}

	@Override
	public void setProgramVariables(File tempFile, File storageFolder, String archivePath) {
		temp = tempFile;
		this.storageFolder = storageFolder;
		currentArchivePath = archivePath;
		
	}

	@Override
	public void setContinous(boolean b) {
		continuous = b;}

}

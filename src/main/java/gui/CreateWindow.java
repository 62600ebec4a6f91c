/*
 * Swing frame that gathers source files, an output path and a compression level, packs them into a
 * command array and passes it to IArchive.processAction. The first "..." button opens a
 * multi-select chooser for sources. The second opens a save chooser for the destination. Create
 * hides the frame, runs the action, then shows the result in a message box, or opens an
 * OverWriteDialog when the archive reports it still waits for input. Cancel and every Create run
 * end in cleanUp, which hides the frame and resets the fields and the chooser selection so the
 * same frame can be shown again.
 */
package gui;

import engine.IArchive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import util.CmdParam;

/**
 * Create archive window
 * 
 *
 */
public class CreateWindow extends javax.swing.JFrame {
	/**
	 * Working directory at construction time; both choosers open here, and the default archive
	 * name is built from it.
	 */
	private String path = System.getProperty("user.dir");
	private String defaultFileName= 
			path+File.separator+"newArchive.jar";

	/**
	 * Created on the first browse and then reused, so its selection persists between openings
	 * until cleanUp clears it; prepareCmdArray reads the files from here, not from jTextField1,
	 * which only shows names.
	 */
	private JFileChooser inputFC;
	private JFileChooser outputFC;
	private IArchive archive;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JSlider jSlider1;
    private JTextField jTextField1;
    private JTextField jTextField2;
    
    /**
     * initComponents must run before jTextField2 is used, since the fields stay null until it
     * creates them.
     */
    public CreateWindow(IArchive archive) {
    	this.archive = archive;
        initComponents();
        jTextField2.setText(defaultFileName);
    }
    
    
    /**
     * Cleans up text/input fields
     */
    private void cleanUp(){
    	// Hides rather than disposes, so the frame keeps its components and can be shown again.
    	setVisible(false);
        jTextField2.setText(defaultFileName);
    	jTextField1.setText("");   
    	File[] noFiles = new File[0];
    	// inputFC is still null if the user never pressed the source browse button.
    	if (inputFC != null) inputFC.setSelectedFiles(noFiles);
    }
    
    
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jTextField2 = new JTextField();
        jLabel2 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jLabel3 = new JLabel();
        jSlider1 = new JSlider();

        setTitle("Create new archive");

        jLabel1.setText("Select files (CTRL+click for muliple selection):");

        // Not editable, so sources can only be chosen through inputFC.
        jTextField1.setEditable(false);
        jTextField1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextField1ActionPerformed(evt);
            }
        });

        jTextField2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextField2ActionPerformed(evt);
            }
        });

        jLabel2.setText("New archive destination:");

        jButton1.setText("...");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("...");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setText("Create");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton4.setText("Cancel");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jLabel3.setText("Compression level:");

        // With JSlider's default minimum of 0 the range is 0 to 9, matching the levels
        // Create.setCompression accepts; the initial value is 2.
        jSlider1.setMajorTickSpacing(1);
        jSlider1.setMaximum(9);
        jSlider1.setPaintTicks(true);
        jSlider1.setSnapToTicks(true);
        jSlider1.setValue(2);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
                            .addComponent(jLabel2)
                            .addComponent(jTextField2, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
                            .addComponent(jTextField1, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jButton2, 0, 0, Short.MAX_VALUE)
                            .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 32, Short.MAX_VALUE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel3)
                            .addComponent(jSlider1, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 28, Short.MAX_VALUE)
                        .addComponent(jButton4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton3)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jButton1)
                            .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jButton2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jButton3)
                            .addComponent(jButton4)))
                    .addComponent(jSlider1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        // Sizes the frame to the preferred sizes the layout computes.
        pack();
    }

    private void jTextField2ActionPerformed(ActionEvent evt) {
    }
    private void jButton4ActionPerformed(ActionEvent evt) {
    	cleanUp();
    }
    
    private void jButton1ActionPerformed(ActionEvent evt) {
    	// The chooser is built once and allows both files and directories, several at a time.
    	if (inputFC == null){
        	inputFC = new JFileChooser(path);
        	inputFC.setMultiSelectionEnabled(true);
        	inputFC.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    	}
	    int returnValIn = inputFC.showOpenDialog(this); 
	    if (returnValIn == JFileChooser.APPROVE_OPTION) {
	    	jTextField1.setText(""); //default
	    	// Rebuilds the shown text from scratch; on a system whose path separator is ':',
	    	// picking a.txt and b.txt shows "a.txt: b.txt: ".
	    	for (File file:inputFC.getSelectedFiles()){
	    		jTextField1.setText(jTextField1.getText() +
	        			file.getName() + File.pathSeparator +" ");
	    	}
	    }
    }
    
    /**
     * Prepares cmd Array from all gui points
     * @return Cmd args for processAction in Archive instance
     */
    private String[] prepareCmdArray(){
    	// Element 0 is the action name; Archive lowercases it, so "Create" finds the "create"
    	// action and is stripped before Create sees the rest. Elements 1 to 3 hold destination,
    	// sources and compression.
    	String[] cmdArray = new String[4];
    	String source = CmdParam.SOURCE.getParamName();
    	// Without a chooser the source element is an empty string rather than the source parameter
    	// name followed by paths.
    	if (inputFC == null) source = "";
    	else{
	    	File[] inputArray = inputFC.getSelectedFiles();
	    	//file path + pathSeparator
	        for (int i = 0; i < inputArray.length;i++){
	        	// Full paths are appended, each followed by a separator; for /x/a and /x/b on such
	        	// a system this gives the parameter name plus "/x/a:/x/b:", trailing separator
	        	// included.
	        	source += inputArray[i].getPath() +File.pathSeparator;
	        }
    	}

        cmdArray[0] = "Create";
        cmdArray[1] = 
        		CmdParam.DESTINATION.getParamName()+jTextField2.getText();
        cmdArray[2] = source;
        // The level is appended directly to the parameter name, e.g. slider at 5 gives that name
        // followed by "5".
        cmdArray[3] = CmdParam.COMPRESSIONLEVEL.getParamName()+jSlider1.getValue();
    	return cmdArray;
    }

    private void jTextField1ActionPerformed(ActionEvent evt) {
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
    	if (outputFC == null){
    		outputFC = new JFileChooser(path);
    		// Proposes the default file name the first time the save dialog opens.
    		outputFC.setSelectedFile(new File("newArchive.jar"));
    	}
    	int returnValOut = outputFC.showSaveDialog(this); 
		if (returnValOut == JFileChooser.APPROVE_OPTION) {
			// File.toString returns the chosen path, so the field holds the full destination path.
			jTextField2.setText( outputFC.getSelectedFile().toString() );
    	} 
    }
    
    private void jButton3ActionPerformed(ActionEvent evt) { 
    	// Hides the frame before the action runs, since processAction blocks this thread until the
    	// archive is built.
    	setVisible(false);
        String toDisplay = archive.processAction(prepareCmdArray());
        jTextField1.setText(path);
        // continues() is true after the action asked for an overwrite decision; OverWriteDialog
        // then sends further answers to the same archive, which routes them to the waiting action.
        if (archive.continues()){
            new OverWriteDialog(toDisplay, archive).setVisible(true);
        }
        else{
        	JOptionPane.showMessageDialog(this, toDisplay);
            jTextField1.setText(path);
        }
        // Runs on both branches, so the next opening starts with default fields and no selected
        // sources.
        cleanUp();
    }

}

/*
 * Shows a window with a label saying whether the archive holds stored files, above one button per
 * action the archive allows. Every button reports to one handler, which picks the action from the
 * button's action command. "create" shows a CreateWindow, "extract" asks for a folder and sends an
 * Extract action, and "quit" sends quit to the archive. When an extract leaves a question pending,
 * the answer is left to an OverWriteDialog, which builds its own buttons with the same static
 * layout helper.
 */
package gui;

import engine.IArchive;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import util.CmdParam;

/**
 * Main window, one button for each action the archive allows
 * 
 *
 */
public class MainWindow extends javax.swing.JFrame {
	/**
	 * Folder the extract chooser opens in at first: the working folder when the window is made.
	 */
	private String path = System.getProperty("user.dir");

	private IArchive archive;
	private CreateWindow createWindow;
	/**
	 * Made on the first extract and kept, so a later chooser opens in the folder the last one
	 * ended in.
	 */
	private JFileChooser extractFC;
	private JLabel jLabel1;

	public MainWindow(IArchive archive) {
		this.archive = archive;
		initComponents();
	}

	private void initComponents() {
		jLabel1 = new JLabel();

		setTitle("Archivator");
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		// The label is set only here, so it does not change after a create or extract.
		if (archive.isEmpty()) jLabel1.setText("This archive holds no stored files.");
		else jLabel1.setText("This archive holds stored files.");

		layOutLabelAndButtons(getContentPane(), jLabel1, archive.getAllowedActions(), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonActionPerformed(evt);
			}
		});

		pack();
	}

	/**
	 * Lays out the label above a row of buttons, one for each name, all sent to the listener.
	 */
	static void layOutLabelAndButtons(Container pane, JLabel jLabel, String[] names, ActionListener listener) {
		// Every button must go into both groups below, since GroupLayout needs each component in a
		// horizontal and a vertical group: the row places the buttons side by side and the
		// parallel group aligns them on one baseline. With no names, only the label is laid out.
		GroupLayout layout = new GroupLayout(pane);
		pane.setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		GroupLayout.SequentialGroup buttonsRow = layout.createSequentialGroup();
		GroupLayout.ParallelGroup buttonsBaseline = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
		for (String name : names) {
			JButton jButton = new JButton(name);
			jButton.addActionListener(listener);
			buttonsRow.addComponent(jButton);
			buttonsBaseline.addComponent(jButton);
		}
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jLabel)
			.addGroup(buttonsRow)
		);
		layout.setVerticalGroup(
			layout.createSequentialGroup()
			.addComponent(jLabel)
			.addGroup(buttonsBaseline)
		);
	}

	private void jButtonActionPerformed(ActionEvent evt) {
		// A JButton's action command defaults to its text, so allowed action names must match
		// these cases exactly; any other name does nothing.
		switch (evt.getActionCommand()) {
		case "create":
			// Made once and reused; it hides and resets itself after each run.
			if (createWindow == null) createWindow = new CreateWindow(archive);
			createWindow.setVisible(true);
			break;
		case "extract":
			extract();
			break;
		case "quit":
			archive.processAction(new String[] {"quit"});
			break;
		}
	}

	private void extract() {
		if (extractFC == null) {
			extractFC = new JFileChooser(path);
			extractFC.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		// Cancelling or closing the chooser does nothing.
		if (extractFC.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// The destination is one argument: the destination parameter's name followed directly
			// by the chosen folder's path.
			String toDisplay = archive.processAction(new String[] {"Extract",
					CmdParam.DESTINATION.getParamName() + extractFC.getSelectedFile().getPath()});
			// As in CreateWindow, a pending question goes to OverWriteDialog.
			if (archive.continues()) {
				new OverWriteDialog(toDisplay, archive).setVisible(true);
			}
			else {
				JOptionPane.showMessageDialog(this, toDisplay);
			}
		}
	}
}

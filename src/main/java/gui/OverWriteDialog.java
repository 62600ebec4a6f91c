package gui;

import engine.IArchive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import util.CmdParam;

/**
 * Overwrite question window
 * 
 *
 */
public class OverWriteDialog extends javax.swing.JDialog {
	/**
	 * The answers the engine knows (AAction.continuousInit), one button each.
	 */
	private static final String[] answers = {CmdParam.OVERWRITE.getParamName(),
			CmdParam.SKIP.getParamName(), CmdParam.OVERWRITEALL.getParamName(), CmdParam.CANCEL.getParamName()};

	private IArchive archive;
	private JLabel jLabel1;

	/**
	 * @param message The pending question, e.g. "Error: File out/a.txt exists. Overwrite?"
	 * @param archive The archive waiting for the answer
	 */
	public OverWriteDialog(String message, IArchive archive) {
		this.archive = archive;
		initComponents();
		jLabel1.setText(message);
		pack();
	}

	private void initComponents() {
		jLabel1 = new JLabel();

		setTitle("File exists");
		// The archive keeps waiting until one of the answers is sent.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		MainWindow.layOutLabelAndButtons(getContentPane(), jLabel1, answers, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonActionPerformed(evt);
			}
		});
	}

	/**
	 * Sends the button's answer. A further question replaces the message, the result closes the
	 * window.
	 */
	private void jButtonActionPerformed(ActionEvent evt) {
		String toDisplay = archive.processAction(new String[] {evt.getActionCommand()});
		if (archive.continues()) {
			jLabel1.setText(toDisplay);
			pack();
		}
		else {
			JOptionPane.showMessageDialog(this, toDisplay);
			dispose();
		}
	}
}

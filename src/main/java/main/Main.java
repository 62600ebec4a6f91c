/*
 * Starts the program: command-line arguments are run as a text-mode action, otherwise the
 * graphical window opens, both using one Archive built from AAction.getAllActions().
 */
package main;

import engine.AAction;
import engine.Archive;
import engine.TUI;

import gui.MainWindow;

public class Main {

	public static void main(String[] args) {
		Archive archive = new Archive(AAction.getAllActions());

		if (args.length > 0) {
			goText(archive, args);
		} else {
			MainWindow mainWindow = new MainWindow(archive);
			mainWindow.setVisible(true);
		}
	}

	private static void goText(Archive archive, String[] args) {
		TUI tui = new TUI(archive);
		String toReturn = archive.processAction(args);
		// If the archive reports it continues, the text interface starts from this result;
		// otherwise the result is printed once.
		if (archive.continues()) {
			tui.start(toReturn);
		} else {
			System.out.println(toReturn);
		}
	}
}

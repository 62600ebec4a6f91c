package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarFile;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import engine.AAction;
import engine.Archive;

/**
 * Window mode under a display (Xvfb in CI): the overwrite question of a create, answered in the
 * dialog through the real Archive.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class OverWriteDialogIT {

	@Test
	void answeringYesCompletesTheCopy(@TempDir Path dir) throws Exception {
		// Archive reads both when it is made: the temp folder, and the running jar it copies.
		System.setProperty("java.io.tmpdir", dir.toString());
		System.setProperty("java.class.path", Path.of("target", "Archivator.jar").toAbsolutePath().toString());
		Path existing = dir.resolve("out/backup.jar");
		Files.createDirectories(existing.getParent());
		Files.writeString(existing, "old");
		Archive archive = new Archive(AAction.getAllActions());
		String question = archive.processAction(new String[] {"Create", "-dst=" + dir.resolve("out/backup")});
		assertEquals("Error: File " + existing + " exists. Overwrite?", question);

		OverWriteDialog[] dialog = new OverWriteDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new OverWriteDialog(question, archive);
			dialog[0].setVisible(true);
		});
		JButton yes = find(dialog[0], JButton.class, "yes");
		// The result comes in a modal message box, so the click must not wait for it.
		SwingUtilities.invokeLater(yes::doClick);
		JOptionPane result = waitForMessage();
		assertEquals("Operation performed succesfully.", result.getMessage());
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(result).dispose());
		SwingUtilities.invokeAndWait(() -> {});

		assertFalse(archive.continues());
		assertFalse(dialog[0].isDisplayable());
		try (JarFile jar = new JarFile(existing.toFile())) {
			assertNotNull(jar.getEntry("main/Main.class"));
		}
	}

	private JOptionPane waitForMessage() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				JOptionPane pane = window.isShowing() ? find(window, JOptionPane.class, null) : null;
				if (pane != null) return pane;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No message box was shown.");
	}

	/**
	 * Finds a component of the given type, and of the given text for buttons.
	 */
	private static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)
					&& (text == null || text.equals(((JButton) component).getText()))) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}
}

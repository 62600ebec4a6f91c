package engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import util.CmdParam;

public class TUI {
	private IArchive archive; //allowed actions
	// One reader for the whole run: it reads ahead, so lines sent at once stay in it for the next
	// answer.
	private BufferedReader vstup = new BufferedReader(new InputStreamReader(System.in));
	
	public TUI (IArchive archive){
		this.archive = archive;
	}
	
	
	/**
	 * Main method for text interface
	 * @param toReturn text is printed to screen
	 */
	public void start(String toReturn){
		System.out.println(toReturn);

		// Loops only while an action waits for an answer. Otherwise just the message is printed.
		while (archive.continues()) {
			String string = this.prectiString();
			// Splits on single spaces, so paths containing spaces break into several tokens.
			String[] array = string.split(" ");
			String out = archive.processAction(array);
			System.out.println(out);
		}
	}

	/**
	 * Reads a line from standard input
	 * @return
	 */
	private String prectiString(){
		String vstupniRadek = "";
		System.out.print("> ");
		// On a read error an empty line is returned, which splits into a single empty token. At the
		// end of input no answer can come, so it counts as "quit".
		try {
			vstupniRadek = vstup.readLine();
			if (vstupniRadek == null) vstupniRadek = CmdParam.CANCEL.getParamName();
		} catch (IOException exc) {
			System.out.println("Vyskytla se chyba b\u011bhem \u010dten\u00ed p\u0159\u00edkazu: " + exc.getMessage());
		}
		return vstupniRadek;
	}


	
	

}

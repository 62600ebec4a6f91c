package engine;

/**
 * Front ends call processAction, then check continues to learn whether the next input is an
 * answer.
 */
public interface IArchive {
	/**
	 * 
	 * @param array Cmd array
	 * @return Outcome of the method
	 */
	public String processAction(String[] array);
	/**
	 * 
	 * @return List of allowed actions
	 */
	public String[] getAllowedActions(); 
	/**
	 * 
	 * @return Whether archive is empty or not
	 */
	public boolean isEmpty();
	/**
	 * 
	 * @return True if a process is running, false if action is done
	 */
	public boolean continues();
}

package ch.melrivan.workflow;

/**
 * A delegate is the class to provide access to the business logic required. A delegate
 * class is only instantiated once for a specific state. The Delegate class is queried on 
 * weather it has an entry method. If so it is executed once we enter the state. As long 
 * as we remain in the state the action method can be performed multiple times. If the 
 * state is left and we have an exit method, this will be executed. The getNextState
 * method shall return the number of the next state.
 * 
 *
 */
public interface IDelegate {
	
	/**
	 * Execute the call of the entry method. This is called once when we enter a new state.
	 * 
	 * @return true if the process shall continue
	 * @exception SecurityException if access to the method was denied
	 * @exception NoSuchMethodException if the method cannot be found
	 * @exception ClassNotFoundException if the implementation class was not found
	 */
	public boolean entryMethod() throws SecurityException, NoSuchMethodException,ClassNotFoundException;
	
	/**
	 * Execute the call of the exit method. This is called once when we leave a state.
	 * 
	 * @return true if the process shall continue
	 * @exception SecurityException if access to the method was denied
	 * @exception NoSuchMethodException if the method cannot be found
	 * @exception ClassNotFoundException if the implementation class was not found
	 */
	public boolean exitMethod() throws SecurityException, NoSuchMethodException,ClassNotFoundException;
	
	/**
	 * Execute the call of the action method. This is called once when we stay a state. 
	 * Also check if the run shall continue if the system remains in the state.
	 * 
	 * @return true if the process shall continue
	 * @exception SecurityException if access to the method was denied
	 * @exception NoSuchMethodException if the method cannot be found
	 * @exception ClassNotFoundException if the implementation class was not found
	 */
	public boolean callMethod() throws SecurityException, NoSuchMethodException,ClassNotFoundException;
	
	/**
	 * Execute the method to evaluate the next state
	 * @return the number of the next state
	 * @exception SecurityException if access to the method was denied
	 * @exception NoSuchMethodException if the method cannot be found
	 * @exception ClassNotFoundException if the implementation class was not found
	 */
	public int getNextState() throws SecurityException, NoSuchMethodException,ClassNotFoundException;
	
	/**
	 * Check if an entry method is defined for a given object
	 * @return false if no entry method is defined
	 */
	public boolean hasEntryMethod();
	
	/**
	 * Check if an exit method is defined for a given object
	 * @return false if no exit method is defined
	 */
	public boolean hasExitMethod();
	
	/**
	 * Check if an action method is defined for a given object
	 * @return false if no action method is defined
	 */
	public boolean hasCallMethod();
}

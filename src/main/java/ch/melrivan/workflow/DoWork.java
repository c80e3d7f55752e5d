package ch.melrivan.workflow;

/**
 * A test class which implements some example methods for calling
 *
 */
public class DoWork {
	
	/**
	 * A simple action which can be performed upon entry of a state
	 *
	 * @return true
	 */
	public boolean enter(){
		System.out.println("Enter Methode ohne Argumente");
		return true;
	}
	
	/**
	 * A simpe action method which can be called upon exiting a method.
	 *
	 * @param msg
	 * @return true
	 */
	public boolean exit(String msg){
		System.out.println("Exit Methode mit String Argument: "+msg);
		return true;
	}
	
	/**
	 * A simple action to implement the business logic of the state
	 *
	 * @param intArg
	 * @param booleanArg
	 * @return true
	 */
	public boolean action(Integer intArg, Boolean booleanArg){
		// The parameters are boxed because DelegateDAO looks methods up by the runtime classes of
		// the parsed arguments, so a primitive int or boolean signature would not be found.
		System.out.println("NextStep Methode mit int Argument:"+intArg+" und boolean: "+booleanArg);
		return true;
	}
	
	/**
	 * A simple decision method which defines to which step be we going next
	 *. this more or less the same as an exclusive choice
	 *
	 * @param a some arbitrary argument to make a decision
	 * @return the next state (3)
	 */
	public int desicion(Double a){
		// The Double parameter matches a decision argument of type double, and the next state
		// returned is always 3.
		System.out.println("Action Methode mit double Argument: "+a);
		return 3;
	}
	
	/**
	 * A simple decision methode without arguments which defines where we are going next
	 * . this more or less the same as an exclusive choice
	 * 
	 * @return state 0
	 */
	public int desicion2(){
		System.out.println("Action Methode ohne Argument");
		return 0;
	}
}

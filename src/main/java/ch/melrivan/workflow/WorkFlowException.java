package ch.melrivan.workflow;

/**
 * Exception for the class WorkFlowEngine to signalize a processing fail.
 * 
 */
public class WorkFlowException extends Exception {

	private static final long serialVersionUID = -3147011218191292641L;
	/** the state in which the processing failed */
	private Zustand state;
	
	/**
	 * Keeps the Zustand in which processing failed, for callers to inspect through getState.
	 */
	public WorkFlowException(String msg, Zustand state){
		super(msg);
		this.state = state;
	}

	/**
	 * @return Returns the state.
	 */
	public Zustand getState() {
		return state;
	}

}

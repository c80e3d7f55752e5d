package ch.melrivan.workflow;

public class WorkFlowEngine implements IWorkFlow {

	private Zustand zustand;

	public WorkFlowEngine(int state) throws Exception{
		zustand = new Zustand(state);		
	}
	
	/* (non-Javadoc)
	 * @see ch.melrivan.workflow.IWorkFlow#proceed()
	 */
	public void proceed() throws WorkFlowException {
		boolean bProcess = true;

		// Loop while the state is not null. 
		// State null means end of processing
		while (getZustand()!= null)
		{
			bProcess = makeStep();

			// Stops at the first failed step and reports the Zustand it failed in.
			if (!bProcess) throw new WorkFlowException("Verarbeitung fehlgeschlagen", getZustand());
		}
		System.out.println("Verarbeitung abgeschlossen.");
	}

	/**
	 * Runs entry, action, decision, then exit, in that order. The next state is computed before
	 * exit runs, so exit still sees the current Zustand. Any false result or exception ends the
	 * step with false.
	 */
	private boolean makeStep() {
		boolean bProcess = true;
		
		// Process the entry method
		if (zustand.hasEntryMethod()){
			try {
				bProcess = zustand.entryMethod();
				if (!bProcess) return false;
			} catch (Exception e1) {
				return false;
			}
		}
		
		// Process the action method
		if (zustand.hasCallMethod()){
			try {
				bProcess = zustand.callMethod();
				if (!bProcess) return false;
			} catch (Exception e1) {
				return false;
			}
		}

		// Process the decision method
		// This generates the next state
		int ns = 0;
		try {
			ns = zustand.getNextState();
		} catch (Exception e1) {
			return false;
		}

		// Process the exit method
		if (zustand.hasExitMethod()){
			try {
				bProcess = zustand.exitMethod();
				if (!bProcess) return false;
			} catch (Exception e1) {
				return false;
			}
		}
		
		// Create the next state
		try {
			// Normal state
			if (ns > 0) {
				// A positive code loads that state, 0 ends the workflow, and a negative code fails
				// the step.
				setZustand(new Zustand(ns));				
			}
			// end state
			else if (ns == 0){
				// The whole process is finished
				setZustand(null);				
			}
			else {
				// Illegal state
				return false;
			}
		} catch (Exception e) {
			return false;
		} 
		return bProcess;
	}

	/* (non-Javadoc)
	 * @see ch.melrivan.workflow.IWorkFlow#getZustand()
	 */
	public Zustand getZustand() {
		return zustand;
	}

	/* (non-Javadoc)
	 * @see ch.melrivan.workflow.IWorkFlow#setZustand(ch.melrivan.workflow.Zustand)
	 */
	public void setZustand(Zustand zustand) {
		this.zustand = zustand;
	}

}

import ch.melrivan.workflow.WorkFlowEngine;

/**
 * Runs the workflow defined by workflow.properties in the working directory, from the start
 * state given as the first argument.
 */
public class RunWorkflow {

	public static void main(String[] args) throws Exception {
		new WorkFlowEngine(Integer.parseInt(args[0])).proceed();
	}
}

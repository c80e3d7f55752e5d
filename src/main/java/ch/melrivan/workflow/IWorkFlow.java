/*
 * Runs a workflow with proceed and lets callers read or replace its current Zustand.
 */
package ch.melrivan.workflow;

public interface IWorkFlow {

	public abstract void proceed() throws WorkFlowException;

	public abstract Zustand getZustand();

	public abstract void setZustand(Zustand zustand);

}

/*
 * Describes what one workflow state hands off to: the implementing class, the entry, exit, call
 * and next-state methods found by reflection, the argument arrays for each, and creating an object
 * from a class name.
 */
package ch.melrivan.workflow;

import java.lang.reflect.Method;

public interface IDelegateDAO {

	Class getImplementationClass() throws InstantiationException, IllegalAccessException, ClassNotFoundException;

	Object getObjectInstance(String classname) throws InstantiationException, IllegalAccessException, ClassNotFoundException;

	/**
	 * Each of these arrays belongs to the get...Method of the same role and holds the values to
	 * pass to it.
	 */
	Object[] getEntryMethodArgs();

	Object[] getExitMethodArgs();

	Object[] getCallMethodArgs();

	Object[] getNextStateArgs();

	Method getEntryMethod() throws SecurityException, NoSuchMethodException,
			ClassNotFoundException;

	Method getExitMethod() throws SecurityException, NoSuchMethodException,
			ClassNotFoundException;

	Method getCallMethod() throws SecurityException, NoSuchMethodException,
			ClassNotFoundException;

	Method getNextStateMethod() throws SecurityException, NoSuchMethodException,
			ClassNotFoundException;

}

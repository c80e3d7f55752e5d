package ch.melrivan.workflow;

import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Kapselt eine Zustandsspezifische Methode und die Zugehörigen Parameter und Auswertungen
 *
 */
public class Zustand implements IDelegate {
	private IDelegateDAO dao;
	private int state;
	/**
	 * Constructor
	 * @throws Exception 
	 */
	Zustand(int state) throws Exception{
		this.state = state;
		Properties properties = new Properties();
		String fileName = "workflow.properties";
		String userDir = System.getProperty("user.dir");
		// The properties file is read from the JVM working directory, so the constructor throws if
		// workflow.properties is not there.
		try (FileInputStream in = new FileInputStream(userDir+"/"+fileName)) {
			properties.load(in);
		}
		// delegateDAOClass must name a class with a static getInstance(int), because it is invoked
		// with a null target.
		Method method = Class.forName(properties.getProperty("delegateDAOClass")).getMethod("getInstance", int.class);
		
		// The int state is boxed to an Integer to match the getInstance(int) parameter on the
		// reflective call.
		Object[] args = {state};
		try {
			this.dao = (IDelegateDAO)method.invoke(null,args);
		} catch (InvocationTargetException e) {
			// Without its DAO the state cannot work, so the DAO's failure ends the construction.
			throw new Exception(e.getTargetException());
		}
	}
 
	/**
	 * Call the Method associated to the State
	 * @return possible result
	 * @throws ClassNotFoundException 
	 * @throws NoSuchMethodException 
	 * @throws SecurityException 
	 */
	public boolean callMethod() throws SecurityException, NoSuchMethodException, ClassNotFoundException{
		Object[] args = dao.getCallMethodArgs();
		return executeMethode(dao.getCallMethod(), args);
	}

	/**
	 * ExecuteMethod the call Method
	 * @param method Method to execute
	 * @param args Arguments for the Method
	 * @return possible return True=successfully execute the method, False otherwise exceptions shown in stack deb
	 */
	private boolean executeMethode(Method method, Object[] args){
		try {
			// The target object is requested from the DAO on every invocation. Exceptions thrown
			// inside the state method arrive wrapped in InvocationTargetException and turn into
			// false.
			method.invoke(dao.getObjectInstance(dao.getImplementationClass().getName()), args);
			return true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Call the entry method of a state
	 * @throws ClassNotFoundException 
	 * @throws NoSuchMethodException 
	 * @throws SecurityException 
	 */
	public boolean entryMethod()throws SecurityException, NoSuchMethodException, ClassNotFoundException{
		Object[] args = dao.getEntryMethodArgs();
		return executeMethode(dao.getEntryMethod(), args);
	}
	/**
	 * Call the exit method of a state
	 * @throws ClassNotFoundException 
	 * @throws NoSuchMethodException 
	 * @throws SecurityException 
	 */
	public boolean exitMethod()throws SecurityException, NoSuchMethodException, ClassNotFoundException{
		Object[] args = dao.getExitMethodArgs();
		return executeMethode(dao.getExitMethod(), args);		
	}
	/**
	 * Honor the possible result of the method, to decide on the next state
	 * @return next state
	 * @throws ClassNotFoundException 
	 * @throws NoSuchMethodException 
	 * @throws SecurityException 
	 */
	public int getNextState() throws SecurityException, NoSuchMethodException, ClassNotFoundException{
		Object[] args = dao.getNextStateArgs();
		Method method = dao.getNextStateMethod();
		try {
			// The next-state method must return an Integer; -1 stands for any caught failure, so
			// -1 cannot serve as a real state number.
			return ((Integer) method.invoke(dao.getObjectInstance(dao.getImplementationClass().getName()), args)).intValue();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * Check if the state supports an entry method
	 * @return True, if an entry method is supported, false otherwise
	 */
	public boolean hasEntryMethod() {
		try {
			// Any exception from the DAO counts as "no entry method" rather than propagating.
			if (dao.getEntryMethod() != null){
				return true;
			}
		} catch (Exception e) {}
		return false;
	}
	/**
	 * Check if the state supports an exit method
	 * @return True, if an exit method is supported, false otherwise
	 */
	public boolean hasExitMethod() {
		try {
			if (dao.getExitMethod() != null){
				return true; 
			}
		} catch (Exception e) {}
		return false;
	}
	/**
	 * Check if the state supports a call method
	 * @return True, if the call method is supported, false otherwise
	 */
	public boolean hasCallMethod() {
		try {
			if (dao.getCallMethod() != null){
				return true; 
			}
		} catch (Exception e) {}
		return false;
	}
	
	/**
	 * Two states are equal exactly when their state numbers match; the DAO is not compared.
	 */
	public boolean equals(Object o){
		if (!(o instanceof Zustand)){
			return false;
		}
		return ((Zustand)o).state == this.state;
	}
}

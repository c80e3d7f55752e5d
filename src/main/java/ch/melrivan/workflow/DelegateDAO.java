package ch.melrivan.workflow;

import org.apache.xerces.parsers.DOMParser;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The Delegate DAO provides access to the delegate definition in the XML file. The following information can be 
 * retrieved:
 * <ul><li>Entry method and the required parameter</li>
 * 	   <li>Exit method and the required parameter</li>
 * 	   <li>Method to retrieve the next state with the required parameter</li>
 * 	   <li>Method to execute business logic with the required parameter</li>
 * </ul>
 */
public class DelegateDAO implements IXMLDAO{

	/**
	 * the DOM document model
	 */
	private Document doc=null;

	/**
	 * the XML parser
	 */
	private DOMParser parser;
	
	/**
	 * All arguments required for the entry method
	 */
	Vector entryArgs = new Vector();
	
	/**
	 * All arguments required for the exit method
	 */
	Vector exitArgs = new Vector();
	
	/**
	 * All arguments required for the action method
	 */
	Vector actionArgs = new Vector();
	
	/**
	 * All arguments required for the method to retrieve the next state
	 */
	Vector nextStateArgs = new Vector();
	
	/**
	 * The argument values declared as object, looked up as Object parameters
	 */
	Set objectArgs = Collections.newSetFromMap(new IdentityHashMap());
	
	/**
	 * The action method name
	 */
	String actionMethod=null;
	
	/**
	 * The entry method name
	 */
	String entryMethod=null;
	
	/**
	 * The exit method name
	 */
	String exitMethod=null;
	
	/**
	 * The method name for retrieval of the new state
	 */
	String nextStateMethod=null;
	
	/**
	 * The class on which the methods are accessed
	 */
	String className = null;
	
		
	/**
	 * @param state the state number for which we want to retrieve the information
	 * @throws Exception if any error occurs
	 */
	private DelegateDAO(int state) throws Exception{
		// create the XML Parser
		this.parser= new DOMParser();
		// Turning off external general and parameter entities keeps the parser from pulling in
		// entity content declared outside the workflow file.
		this.parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		this.parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// now try to find the workflow.xml
		Properties properties = new Properties();
		// The configuration comes from the working directory, not the class path.
		// workflow.properties must sit in user.dir and name the XML file under the key
		// workFlowXML.
		String propertiesName = "workflow.properties";
		String userDir = System.getProperty("user.dir");
		try (FileInputStream in = new FileInputStream(userDir + "/"+propertiesName)) {
			properties.load(in);
		}
		String xmlPath=properties.getProperty("workFlowXML");
		// The path goes to the parser as a system identifier, whereas the public constructor opens
		// the file itself and passes a stream.
		this.parser.parse(xmlPath);
		this.doc=this.parser.getDocument();
		// All parsing happens here, so the getters only reflect the state chosen at construction.
		// Another state needs a new instance.
		parseState(state);
	}
	
	/**
	 * Standard constructor
	 * @param state number for which the state we want to retrieve the informaiton
	 * @param path absolute path to the XML file
	 * @throws Exception
	 */
	public DelegateDAO(int state, String path) throws Exception {
		// Same entity settings as the property-based constructor, so both entry points parse the
		// file alike.
		this.parser= new DOMParser();
		this.parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		this.parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		FileInputStream fis = new FileInputStream(path);
		InputSource is = new InputSource(fis);
		this.parser.parse(is);
		this.doc=this.parser.getDocument();
		parseState(state);

	}

	/**
	 * Fill the internal variables with the required state information
	 * 
	 * @param state the state number for which we want to retrieve the information
	 * @throws Exception if any error occurs
	 */
	private void parseState(int state) throws Exception{
		parseDOMTree(this.doc,state);
	}
	
	/**
	 * Parse the dom tree to retrieve the information for the state
	 * @param n current node 
	 * @param state required state
	 * @throws Exception if any error occurs
	 */
	private void parseDOMTree(Node n, int state)
		throws Exception {
			// This walks the top level. workflow descends into its children, a non-matching state
			// passes on to its next sibling, and text or comment nodes between elements go through
			// the default branch. The search stops at the first matching state, so a duplicate
			// state value is never read, and at the end of the children.
			if(n==null)return;
			switch (n.getNodeType()) {
				case Node.DOCUMENT_NODE :
					this.parseDOMTree(
						((Document) n).getDocumentElement(),state);
					break;
				case Node.ELEMENT_NODE :
					String nodeName = n.getNodeName();
					if(nodeName.equals("workflow")){
						// Skip to first Child
						parseDOMTree(n.getFirstChild(), state);
					} else if (nodeName.equals("state")) {
						String requestedState = String.valueOf(state);
						// The value attribute is compared as text: state 1 matches value="1" but
						// not "01" or " 1". Every state element checked before the match needs a
						// value attribute.
						if(n.getAttributes().getNamedItem("value").getNodeValue().equals(requestedState)){
							parseDOMTree(n.getFirstChild());
						} else {
							// Check the next child
							parseDOMTree(n.getNextSibling(),state);						
						}
					} else {
						// Any element other than workflow or state at this level aborts
						// construction.
						throw new Exception("Sollte nie vorkommen: Knoten Name: " + nodeName);
					}
					break;
				default:
					if(n.getNextSibling()==null){
						break;
					}
					parseDOMTree(n.getNextSibling(), state);
			}
	}

	/**
	 * Analyse a specific state to retrieve all required informations
	 * @param n current node 
	 */	
	private void parseDOMTree(Node n){
		// The state subtree is walked depth-first, and null ends a child or sibling chain.
		if(n==null)return;
		switch(n.getNodeType()){
		case Node.ELEMENT_NODE:
			// Method elements have their children read, so argument elements nested in them are
			// found. implementationClass and argument elements only continue to their siblings, so
			// anything nested inside them is ignored.
			String nodeName = n.getNodeName();
			// *************
			// Get the complex nodes
			// *************
			if (nodeName.equals("implementationClass")){
				setImplementationClass(n);
				parseDOMTree(n.getNextSibling());
			} else
			if(nodeName.equals("entryMethode")){
				setEntryMethod(n);
				parseDOMTree(n.getFirstChild());
				parseDOMTree(n.getNextSibling());
			} else
			if(nodeName.equals("entryMethodArgs")){
				// Arguments are collected by element name, not by the enclosing method element,
				// and appended in document order. That order becomes the parameter order for the
				// reflective lookup.
				addEntryMethodArg(n);
				parseDOMTree(n.getNextSibling());
			} else
			if(nodeName.equals("exitMethode")){
				setExitMethod(n);
				parseDOMTree(n.getFirstChild());
				parseDOMTree(n.getNextSibling());
			} else
			if(nodeName.equals("exitMethodArgs")){
				addExitMethodArg(n);
				parseDOMTree(n.getNextSibling());
			} else
			if(nodeName.equals("actionMethode")){
				setActionMethod(n);
				parseDOMTree(n.getFirstChild());
				parseDOMTree(n.getNextSibling());
			} else
			if(nodeName.equals("actionMethodArgs")){
				addActionMethodArg(n);
				parseDOMTree(n.getNextSibling());
			} else
			if(nodeName.equals("decisionMethode")){
				setDecisionMethod(n);
				parseDOMTree(n.getFirstChild());
				// Returning here skips every sibling after decisionMethode, so an element placed
				// after it in a state is never read.
				return;
			} else
			if(nodeName.equals("decisionMethodArgs")){
				addDecisionMethodArg(n);
				parseDOMTree(n.getNextSibling());
			}
			else {
				// Unknown elements are transparent: their children and siblings are still
				// searched.
				parseDOMTree(n.getFirstChild());
				parseDOMTree(n.getNextSibling());
			}
			
	
			
			break;
		default:
			parseDOMTree(n.getFirstChild());
			parseDOMTree(n.getNextSibling());
		}
	}

	/**
	 * Retrieve one argument for the method retrieving the next state
	 * @param n the node describing the argument
	 */
	protected void addDecisionMethodArg(Node n){
		NamedNodeMap attributes = n.getAttributes();
		Node nodeValue = attributes.getNamedItem("value");
		// Argument elements need both a type and a value attribute.
		Object o = createArgumentValue(attributes.getNamedItem("type").getNodeValue(),nodeValue.getNodeValue());
		nextStateArgs.add(o);
	}

	/**
	 * Create an appropriate object for the given type
	 * @param type string representing the type
	 * @param value string representation of the value
	 * @return the object for a value of a given type
	 */
	protected Object createArgumentValue(String type, String value){
		// A null type only comes from direct callers, and the value stays a String.
		if(type == null){
			return value; // Default is string to be interpreted in the method call
		}
		
		// Type names match case-insensitively, so "Boolean" and "INT" both work.
		String lowerCase = type.toLowerCase();
		if(lowerCase.equals("bool")||lowerCase.equals("boolean")){
			// Only true or false in any letter case is accepted. "TRUE" yields true, while "yes"
			// throws.
			if(value.toLowerCase().equals("true")||value.toLowerCase().equals("false")){
				return new Boolean(value);
			} else {
				throw new IllegalArgumentException("value is nither 'true' nor 'false'");
			}
		} else 
		if(lowerCase.equals("byte")){
			// The numeric branches throw NumberFormatException for text outside the type's range,
			// e.g. "4711" for byte, whose maximum is 127.
			return new Byte(value);
		} else
		if(lowerCase.equals("char")||lowerCase.equals("character")){
			// Only single characters pass, and an empty value then fails at charAt(0).
			if(value.length()>1){
				throw new UnsupportedOperationException("Value is not a character.");
			} 
			return new Character(value.charAt(0));
		} else
		if(lowerCase.equals("double")){
			return new Double(value);
		} else
		if(lowerCase.equals("float")){
			return new Float(value);
		} else
		if(lowerCase.equals("int")||lowerCase.equals("integer")){
			return new Integer(value);
		} else
		if(lowerCase.equals("long")){
			return new Long(value);
		} else
		if(lowerCase.equals("object")){
			// object keeps the text in a String of its own, which the method lookup takes as Object.
			String o = new String(value);
			objectArgs.add(o);
			return o; // is interpreted in the method invocation as object
		} else
		if(lowerCase.equals("short")){
			return new Short(value);
		} else
		if(lowerCase.equals("string")){
			return value;
		}
		// An unrecognised type name yields null instead of an exception.
		return null;
	}

	/**
	 * Retrieve the method name for the method retrieving the next state
	 * @param n node describing the method name
	 */
	protected void setDecisionMethod(Node n) {
		this.nextStateMethod = n.getAttributes().getNamedItem("methodName").getNodeValue();
	}

	/**
	 * Retrieve one argument for the action method invocation
	 * @param n the node describing the argument
	 */
	protected void addActionMethodArg(Node n) {
		NamedNodeMap attributes = n.getAttributes();
		Node nodeValue = attributes.getNamedItem("value");
		Object o = createArgumentValue(attributes.getNamedItem("type").getNodeValue(),nodeValue.getNodeValue());
		actionArgs.add(o);
	}

	/**
	 * Retrieve the method for the action method invokation
	 * @param n the node describing the method name
	 */
	protected void setActionMethod(Node n) {
		this.actionMethod = n.getAttributes().getNamedItem("methodName").getNodeValue();
	}

	/**
	 * Retrieve one argument for the exit method
	 * @param n the node describing the argument
	 */
	protected void addExitMethodArg(Node n) {
		NamedNodeMap attributes = n.getAttributes();
		Node nodeValue = attributes.getNamedItem("value");
		Object o = createArgumentValue(attributes.getNamedItem("type").getNodeValue(),nodeValue.getNodeValue());
		this.exitArgs.add(o);
	}

	/**
	 * Retrieve the method name for the exit method
	 * @param n the node describing the method name
	 */
	protected void setExitMethod(Node n) {
		this.exitMethod = n.getAttributes().getNamedItem("methodName").getNodeValue();
	}

	/**
	 * Retrieve one argument for the entry method
	 * @param n the node describing the argument
	 */
	protected void addEntryMethodArg(Node n) {
		NamedNodeMap attributes = n.getAttributes();
		Node nodeValue = attributes.getNamedItem("value");
		Object o = createArgumentValue(attributes.getNamedItem("type").getNodeValue(),nodeValue.getNodeValue());
		this.entryArgs.add(o);
	}

	/**
	 * Retrieve the method name for the entry method
	 * @param n the node describing the method name
	 */
	protected void setEntryMethod(Node n) {
		this.entryMethod = n.getAttributes().getNamedItem("methodName").getNodeValue();
	}


	/**
	 * Retrieve class name for receiving the method invocations
	 * @param n the node describing the implementation class
	 */
	protected void setImplementationClass(Node n) {
		this.className = n.getAttributes().getNamedItem("value").getNodeValue();
	}

	/**
	 * Create a DelegateDAO instance and return it. To retrieve information for a given State, call
	 * the appropriate methods on the delegate.
	 * 
	 * @param state number for which the state we want to retrieve the informaiton
	 * @return the DelegateDAO instance
	 * @throws Exception if any error occurs
	 */
	public static IDelegateDAO getInstance(int state) throws Exception {
		// This reads workflow.properties from the working directory. Use the public constructor to
		// name the XML file directly.
		return new DelegateDAO(state);
	}
	
	/**
	 * Get all the arguments to invoke the entry method 
	 * @see ch.melrivan.workflow.IDelegateDAO#getEntryMethodArgs()
	 * @return array with all arguments required to call the entry method
	 */
	public Object[] getEntryMethodArgs() {
		// Each call returns a fresh array, so callers may change it without touching the stored
		// list. The argument objects themselves are shared.
		Object[] ret = new Object[entryArgs.size()];
		entryArgs.copyInto(ret);
		return ret;
	}

	/**
	 * Get all the arguments to invoke the exit method 
	 * @see ch.melrivan.workflow.IDelegateDAO#getExitMethodArgs()
	 * @return array with all arguments required to call the exit method
	 */
	public Object[] getExitMethodArgs() {
		Object[] ret = new Object[exitArgs.size()];
		exitArgs.copyInto(ret);
		return ret;
	}

	/**
	 * Get the class implementing the methods invoked by the delegeset
	 * @see ch.melrivan.workflow.IDelegateDAO#getImplementationClass()
	 * @return class instance into which methods are called
	 * @exception ClassNotFoundException if the class cannot be found
	 */
	public Class getImplementationClass() throws ClassNotFoundException {
		// The class is resolved again on every call.
		return Class.forName(className);
	}

	/**
	 * Get all the arguments to invoke the action method 
	 * @see ch.melrivan.workflow.IDelegateDAO#getCallMethodArgs()
	 * @return array with all arguments required to call the action method
	 */
	public Object[] getCallMethodArgs() {
		Object[] ret = new Object[actionArgs.size()];
		actionArgs.copyInto(ret);
		return ret;
	}

	/**
	 * Get the Method to execute the action method within the delegeset
	 * @see ch.melrivan.workflow.IDelegateDAO#getCallMethod()
	 * @return instance of the method that can be called
	 * @exception SecurityException if access to the method was denied
	 * @exception NoSuchMethodException if the method cannot be found
	 * @exception ClassNotFoundException if the implementation class was not found
	 */
	public Method getCallMethod() throws SecurityException,
			NoSuchMethodException, ClassNotFoundException {
		Class[] arguments = new Class[actionArgs.size()];
		for(int i=0; i < arguments.length;i++){
			// Parameter types are the runtime classes of the parsed values, or Object for object
			// arguments, so target methods must take boxed types. int 42 and bool true look up
			// action(Integer, Boolean), never action(int, boolean), and an empty list looks up the
			// no-argument method.
			arguments[i]=objectArgs.contains(actionArgs.get(i)) ? Object.class : actionArgs.get(i).getClass();
		}
		// getMethod only finds public methods.
		return this.getImplementationClass().getMethod(actionMethod,arguments);
	}

	/**
	 * Get the Method to execute entry methods within the delegeset if the state changes
	 * @see ch.melrivan.workflow.IDelegateDAO#getEntryMethod()
	 * @return instance of the method that can be called
	 * @exception SecurityException if access to the method was denied
	 * @exception NoSuchMethodException if the method cannot be found
	 * @exception ClassNotFoundException if the implementation class was not found
	 */
	public Method getEntryMethod() throws SecurityException,
			NoSuchMethodException, ClassNotFoundException {
		Class[] arguments = new Class[entryArgs.size()];
		for(int i=0; i < arguments.length;i++){
			arguments[i]=objectArgs.contains(entryArgs.get(i)) ? Object.class : entryArgs.get(i).getClass();
		}
		return this.getImplementationClass().getMethod(entryMethod,arguments);
		
	}

	/**
	 * Get the Method to execute exit methods within the delegeset if the state changes
	 * @see ch.melrivan.workflow.IDelegateDAO#getExitMethod()
	 * @return instance of the method that can be called
	 * @exception SecurityException if access to the method was denied
	 * @exception NoSuchMethodException if the method cannot be found
	 * @exception ClassNotFoundException if the implementation class was not found
	 */
	public Method getExitMethod() throws SecurityException,
			NoSuchMethodException, ClassNotFoundException {
		Class[] arguments = new Class[exitArgs.size()];
		for(int i=0; i < arguments.length;i++){
			arguments[i]=objectArgs.contains(exitArgs.get(i)) ? Object.class : exitArgs.get(i).getClass();
		}
		return this.getImplementationClass().getMethod(exitMethod,arguments);

	}

	/**
	 * Get all the arguments to invoke the method retrieving the next state
	 * @see ch.melrivan.workflow.IDelegateDAO#getNextStateArgs()
	 * @return array with all arguments required to call the method retrieving the next state
	 */
	public Object[] getNextStateArgs() {
		Object[] ret = new Object[nextStateArgs.size()];
		nextStateArgs.copyInto(ret);
		return ret;
	}

	/**
	 * Get the Method to retrieve the next state
	 * @see ch.melrivan.workflow.IDelegateDAO#getNextStateMethod()
	 * @return instance of the method that can be called
	 * @exception SecurityException if access to the method was denied
	 * @exception NoSuchMethodException if the method cannot be found
	 * @exception ClassNotFoundException if the implementation class was not found
	 */
	public Method getNextStateMethod() throws SecurityException,
			NoSuchMethodException, ClassNotFoundException {
		Class[] arguments = new Class[nextStateArgs.size()];
		for(int i=0; i < arguments.length;i++){
			arguments[i]=objectArgs.contains(nextStateArgs.get(i)) ? Object.class : nextStateArgs.get(i).getClass();
		}
		return this.getImplementationClass().getMethod(nextStateMethod,arguments);
	}

	/* (non-Javadoc)
	 * @see ch.melrivan.workflow.IDelegateDAO#getObjectInstance(java.lang.String)
	 */
	public Object getObjectInstance(String fqn) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		// The named class needs an accessible no-argument constructor.
		return Class.forName(fqn).newInstance();
	}

}

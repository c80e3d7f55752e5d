package ch.melrivan.workflow;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAXDelegateDAO
 * Implementation of the IXMLDAO for SAX XML parsing. This implementation needs 
 * a property workFlowXML wit the definition of the workflow.
 * 
 *
 */
public class SAXDelegateDAO extends DefaultHandler implements IXMLDAO {
	
	/** Der SAX Parser */
	SAXParser parser;
	/** Flag signalizing that the tag with the actual state is processed.*/
	private boolean actualState = false;
	/** All states are processed, the tag for another state could be igndored */
	private boolean stateProcessed = false;
	/** The actual state */
	private int state;
	/** A vector for all the argumetn values for the entry method. */
	Vector entryArgs = new Vector() ;
	/** A vector for all the argumetn values for the exit method */
	Vector exitArgs = new Vector();
	/** A vector for all the argumetn values for the action method */
	Vector actionArgs = new Vector();
	/** A vector for all the argumetn values for the decision method */
	Vector nextStateArgs = new Vector();
	/** The argument values declared as object, looked up as Object parameters */
	Set objectArgs = Collections.newSetFromMap(new IdentityHashMap());
	/** name of the action method */
	String actionMethod = null;
	/** name of the entry method */
	String entryMethod = null;
	/** name of the exit method */
	String exitMethod = null;
	/** name of the decision method */
	String nextStateMethod = null;
	/** name of the implementing class */
	String className = null;
	
	/** 
	 * constructor of the DAO. It is private to force the DAO by th getInstance method.
	 * @param state the state to work for
	 * @throws Exception if the properties or the workflow definition cannot be read
	 */
	private SAXDelegateDAO(int state) throws Exception {
		// Parses the whole definition during construction, with this object as handler, so all
		// fields are filled before the constructor returns. Any failure ends the construction.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		this.state = state;
		// Do not resolve external entities in the workflow definition
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Features take effect only on parsers created after they are set, so they must come
		// before newSAXParser.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser = factory.newSAXParser();			
		Properties prop = new Properties();
		String filename = "workflow.properties";
		String path = System.getProperty("user.dir");
		// The path is built from user.dir, so the file must sit in the directory the JVM was
		// started from, not on the classpath.
		try (FileInputStream in = new FileInputStream(path+"/"+filename)) {
			prop.load(in);
		}
		// If workFlowXML is missing, this is null and new File(null) throws.
		String workFlowDefinitionFilename = prop.getProperty("workFlowXML");
		// SAX parsing
		parser.parse(new File(workFlowDefinitionFilename), this);
	}
	
	/**
	 * Add a domd decision method argument.
	 * @param attributes
	 */
	protected void addDecisionMethodArg(Attributes attributes) {
		// Arguments keep document order, and that order fixes the parameter types
		// getNextStateMethod looks up.
		String value = attributes.getValue("value");
		String type = attributes.getValue("type");
		Object o = createArgumentValue(type, value);
		nextStateArgs.add(o);
	}
	
	/**
	 * Create a java.lang class instance of primary types.
	 * @param type the primary type's class name:
	 * Bool, Boolean, Byte, Char, Character, Double, Float, Int, Integer,
     * Long, Object, String, Short; all case insensitive 
	 * @param value the value of the created instance
	 * @return The corresponding object. null if type is not recognized.
	 */
	protected Object createArgumentValue(String type, String value) {
		// Maps a type name and its text to a wrapper object. Example: ("int", "42") gives Integer
		// 42; ("byte", "4711") throws NumberFormatException because 4711 exceeds 127.
		if (type == null) return value; // Default ist string
		String sType = type.toLowerCase();
		if (sType.equals("bool") || sType.equals("boolean")){
			// Only true or false, in any case, is accepted, because new Boolean turns any other
			// text into false without an error.
			if(!(value.toLowerCase().equals("true") || value.toLowerCase().equals("false"))){
				throw new IllegalArgumentException("value is nither 'true' nor 'false'");
			}
			return new Boolean(value);
		}
		if (sType.equals("byte")) return new Byte(value);
		if (sType.equals("char") || sType.equals("character")) {
			// An empty value passes this check and then fails at charAt(0) with
			// StringIndexOutOfBoundsException.
			if (value.length() > 1) {
				throw new UnsupportedOperationException("Value is not a character.");
			}
			return new Character(value.charAt(0));
		}
		if (sType.equals("double")) return new Double(value);
		if (sType.equals("float")) return new Float(value);
		if (sType.equals("int") || sType.equals("integer")) return new Integer(value);
		if (sType.equals("long")) return new Long(value);
		if (sType.equals("object")) {
			// A String of its own, which the method lookup takes as Object.
			String o = new String(value);
			objectArgs.add(o);
			return o;
		}
		if (sType.equals("short")) return new Short(value);
		if (sType.equals("string")) return value;
		// Unknown type names yield null rather than an exception.
		return null;
	}
	
	/**
	 * method to set the decision method for the workflow
	 * @param attributes
	 */
	protected void setDecisionMethod(Attributes attributes){
		nextStateMethod = attributes.getValue("methodName");
	}

	/**
	 * add a argument for the action method
	 * @param attributes
	 */
	protected void addActionMethodArg(Attributes attributes) {
		String value = attributes.getValue("value");
		String type = attributes.getValue("type");
		Object o = createArgumentValue(type, value);
		actionArgs.add(o);
	}
	
	/**
	 * the name of the action method
	 * @param attributes
	 */
	protected void setActionMethod(Attributes attributes){
		actionMethod = attributes.getValue("methodName");
	}
	
	/**
	 * add a argument for the exit method
	 * @param attributes
	 */
	protected void addExitMethodArg(Attributes attributes) {
		String value = attributes.getValue("value");
		String type = attributes.getValue("type");
		Object o = createArgumentValue(type, value);
		exitArgs.add(o);
	}
	
	/**
	 * the name of the exit method
	 * @param attributes
	 */
	protected void setExitMethod(Attributes attributes){
		exitMethod = attributes.getValue("methodName");
	}
	
	/**
	 * add a argument for the entry method
	 * @param attributes
	 */
	protected void addEntryMethodArg(Attributes attributes) {
		String value = attributes.getValue("value");
		String type = attributes.getValue("type");
		Object o = createArgumentValue(type, value);	
		entryArgs.add(o);
	}
	
	/**
	 * the entry method name
	 * @param attributes
	 */
	protected void setEntryMethod(Attributes attributes){
		entryMethod = attributes.getValue("methodName");
	}
	
	/**
	 * the fully qualified name of the implementing class.
	 * @param node
	 */
	protected void setImplementationClass(Node node) {
		// Reads the value attribute from a DOM node; parseState sets className directly from the
		// SAX attributes instead.
		className = node.getAttributes().getNamedItem("value").getNodeValue();
	}

	/**
	 * Factory method to obtain an instance of the DAO.
	 * @param state the state for which to create the DAO
	 * @return Instance of the DAO
	 * @throws Exception
	 */
	public static IDelegateDAO getInstance(int state) throws Exception{
		// Each call parses the definition file anew, so no instance is shared between states.
		return new SAXDelegateDAO(state);
	}

	/**
	 * Get the array of argumens for the entry method
	 * @return Array or arguments for the entry method
	 */
	public Object[] getEntryMethodArgs() {
		// Returns a fresh array, so callers can change it without touching the stored arguments.
		Object[] array = new Object[entryArgs.size()];
		entryArgs.copyInto(array);
		return array;
	}

	/**
	 * get a array with all exit method arguments
	 * @return array of arguments for the exit method
	 */
	public Object[] getExitMethodArgs() {
		Object array[] = new Object[exitArgs.size()];
		exitArgs.copyInto(array);
		return array;
	}

	/**
	 * get the class of the implemenation class for the actual process step
	 * @return Class of the implementing class
	 * @throws ClassNotFoundException
	 */
	public Class getImplementationClass() throws ClassNotFoundException {
		// Both a null className and an unknown class name fail here.
		return Class.forName(className);
	}


	/**
	 * get the Array of arguments for the action method.
	 * of the implementation class
	 * @return array of argumenst for the action method
	 */
	public Object[] getCallMethodArgs() {
		Object[] returnArray = new Object[actionArgs.size()];
		actionArgs.copyInto(returnArray);
		return returnArray;
	}

	/**
	 * get the call method
	 * @return the call method defined in the workflow definition
	 */
	public Method getCallMethod() throws SecurityException,
			NoSuchMethodException, ClassNotFoundException {
		// Parameter types are the runtime classes of the parsed arguments, or Object for object
		// arguments, so the target method must declare wrapper types. An argument of 42 matches Integer, not int.
		Class types[] = new Class[actionArgs.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = objectArgs.contains(actionArgs.get(i)) ? Object.class : actionArgs.get(i).getClass();
		}
		// getMethod finds only public methods, including inherited ones.
		return getImplementationClass().getMethod(actionMethod, types);
	}

	/**
	 * get the entry method
	 * @return the entry method
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws ClassNotFoundException
	 */
	public Method getEntryMethod() throws SecurityException,
			NoSuchMethodException, ClassNotFoundException {
		Class types[] = new Class[entryArgs.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = objectArgs.contains(entryArgs.get(i)) ? Object.class : entryArgs.get(i).getClass();
		}
		return getImplementationClass().getMethod(entryMethod, types);
	}

	/**
	 * get the exit method
	 * @return the exit method
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws ClassNotFoundException
	 */
	public Method getExitMethod() throws SecurityException,
			NoSuchMethodException, ClassNotFoundException {
		Class types[] = new Class[exitArgs.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = objectArgs.contains(exitArgs.get(i)) ? Object.class : exitArgs.get(i).getClass();
		}
		return getImplementationClass().getMethod(exitMethod, types);
	}

	/**
	 * get teh arguments for the decision method
	 * @return teh arugments as array
	 */
	public Object[] getNextStateArgs() {
		Object[] returnArray = new Object[nextStateArgs.size()];
		nextStateArgs.copyInto(returnArray);
		return returnArray;
	}

	/**
	 * get teh decision method
	 * @return the decision method
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws ClassNotFoundException
	 */
	public Method getNextStateMethod() throws SecurityException,
			NoSuchMethodException, ClassNotFoundException {
		Class types[] = new Class[nextStateArgs.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = objectArgs.contains(nextStateArgs.get(i)) ? Object.class : nextStateArgs.get(i).getClass();
		}
		return getImplementationClass().getMethod(nextStateMethod, types);
	}

	public Object getObjectInstance(String classname)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		// The class needs an accessible no-argument constructor.
		return Class.forName(classname).newInstance();
	}
	/**
	 * Closing any state element stops collecting child tags until the next matching state opens.
	 */
	public void endElement(String uri,
            String localName,
            String qName)throws SAXException{
		// End of the actual state?
		if (qName.equals("state")) {
			// One state is fully processed.
			actualState = false;
		}
	}

	/**
	 * Only tags inside the state whose value attribute equals the requested number reach
	 * parseState. The comparison is textual, so value 07 does not match state 7. A state tag
	 * without a value attribute throws NullPointerException here.
	 */
	public void startElement(String uri,
             String localName,
             String qName,
             Attributes atts)
      throws SAXException{
		// Ignore all state tags after one state is processed
		if (stateProcessed) return;

		if (qName.equals("state")) {
			// Verify the state id
			if (atts.getValue("value").equals(String.valueOf(state))){
				actualState = true;
			}
			else {
				// Not the actual state. Ignore this tag.
				return;
			}
		}
		else {
			// Ignore all non state tags if this is not the right state.
			if (!actualState) return;
		}
		// Parse the state
		parseState(qName, atts);
	}

	/**
	 * Parse the sate of the XML file and set the correspondig properties 
	 * @param qName name of the tag
	 * @param atts 
	 */
	private void parseState(String qName, Attributes atts) {
		// Set the implementation class
		if (qName.equals("implementationClass")){
			// A later implementationClass tag in the same state overwrites the earlier one.
			className = atts.getValue("value");
		}
		// Names are matched against qName, so a namespace prefix on a tag stops it from matching.
		if (qName.equals("entryMethode")) entryMethod = atts.getValue("methodName");
		if (qName.equals("entryMethodArgs")) addEntryMethodArg(atts);
		if (qName.equals("exitMethode")) exitMethod = atts.getValue("methodName");
		if (qName.equals("exitMethodArgs")) addExitMethodArg(atts);
		if (qName.equals("actionMethode")) actionMethod = atts.getValue("methodName");
		if (qName.equals("actionMethodArgs")) addActionMethodArg(atts);
		if (qName.equals("decisionMethode")) nextStateMethod = atts.getValue("methodName");
		if (qName.equals("decisionMethodArgs")) addDecisionMethodArg(atts);
	}


}

/*
 * Checks SAXDelegateDAO against the workflow definition that getInstance reads for state 1. Before
 * each test, setUp builds a fresh DAO, so the definition must be reachable through
 * workflow.properties in the working directory. Because every test gets a new DAO, field changes
 * made in one test never reach another. Most tests assert what parsing collected for state 1: the
 * DoWork class, no entry arguments, one String exit argument, an Integer and a Boolean action
 * argument, and one Double decision argument. The remaining tests call the setters and
 * createArgumentValue directly.
 */
package ch.melrivan.workflow;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class SAXDelegateDAOTest {

	/**
	 * Rebuilt before every test, so the tests may change its fields freely.
	 */
	private SAXDelegateDAO dao;
	private Attributes attEntryMethodName;
	private Attributes attExitMethodName;
	private Attributes attActionMethodName;
	private Attributes attNextStepMethodName;
	@Before
	public void setUp() throws Exception {
		// getInstance returns IDelegateDAO, so the cast is needed to reach the package-private
		// fields and protected helpers the tests inspect.
		dao = (SAXDelegateDAO) SAXDelegateDAO.getInstance(1);
		// Each set holds only a methodName attribute, the single attribute the set...Method
		// helpers read.
		attEntryMethodName = createAttributes("methodName", "enter", null, null);
		attExitMethodName = createAttributes("methodName", "exit", null, null);
		attActionMethodName = createAttributes("methodName", "do", null, null);
		attNextStepMethodName = createAttributes("methodName", "ask", null, null);
	}
	/**
	 * Attributes are stored with an empty URI and local name, so getValue must look them up by the
	 * qualified name, such as "value" or "type".
	 */
	private Attributes createAttributes(String attName1, String attValue1, String attName2, String attValue2){
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "" , attName1, "CDATA", attValue1);
		// Passing null as the second name yields a one-attribute set.
		if(attName2 != null)
			atts.addAttribute("", "", attName2, "CDATA", attValue2);
		return atts;
	}
	/**
	 * Test method for the helper createAttributes of this test class.
	 */
	@Test
	public void testCreateAttributes() {
		// With a second name given, the set holds two attributes, and each value is found under
		// its own name.
		Attributes atts = createAttributes("value", "42", "type", "int");
		Assert.assertNotNull(atts);
		Assert.assertEquals(Integer.valueOf(atts.getLength()), Integer.valueOf(2));
		Assert.assertEquals(atts.getValue("value"), "42");
		Assert.assertEquals(atts.getValue("type"), "int");
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#getInstance(int)}.
	 */
	@Test
	public void testConstructor() {
		// setUp already parsed the definition, so a non-null DAO means construction and parsing
		// both succeeded.
		Assert.assertNotNull(dao);
	}

	/**
	 * Without workflow.properties in the working directory getInstance fails with the cause.
	 */
	@Test(expected = FileNotFoundException.class)
	public void testGetInstanceWithoutProperties() throws Exception {
		// Pointing user.dir at src makes the properties path built from it nonexistent, so
		// FileInputStream throws FileNotFoundException, which passes through getInstance
		// unwrapped.
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", userDir + "/src");
		try {
			SAXDelegateDAO.getInstance(1);
		} finally {
			// Restoring user.dir in finally keeps later setUp calls able to find the properties
			// file even when the expected exception is thrown.
			System.setProperty("user.dir", userDir);
		}
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#addDecisionMethodArg(org.xml.sax.Attributes)}.
	 */
	@Test
	public void testAddDecisionMethodArg() {
		// No arguments are added here: the list was filled while parsing state 1, and the decision
		// value 3.1415 arrives as a Double.
		int size = dao.nextStateArgs.size();
		Assert.assertEquals("Anzahl Argumente nicht korrekt", Integer.valueOf(size), Integer.valueOf(1));
		if (size == 1) {
			Assert.assertTrue("Argument 1 ist nicht vom Typ double", dao.nextStateArgs.get(0) instanceof Double);
			Assert.assertEquals("Der Wert des 1. Arguments ist nicht 3.1415", dao.nextStateArgs.get(0), Double.valueOf(3.1415d));
		}
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#createArgumentValue(java.lang.String, java.lang.String)}.
	 */
	@Test
	public void testCreateArgumentValue() {
		// The type name is lower-cased before matching, so "bool" and "Boolean" both reach the
		// Boolean branch.
		Object o = dao.createArgumentValue("bool", "true");
		Assert.assertTrue(o instanceof Boolean);
		Assert.assertEquals(o, Boolean.valueOf(true));
		Object o2 = dao.createArgumentValue("Boolean", "false");
		Assert.assertTrue(o2 instanceof Boolean);
		Assert.assertEquals(o2, Boolean.valueOf(false));
		try {
			// "wahr" is neither true nor false, so the explicit check throws
			// IllegalArgumentException before any Boolean is built.
			dao.createArgumentValue("boolean", "wahr");
			Assert.fail("Wert ist kein gültiger boolean");
		}
		catch (Exception e){
			Assert.assertTrue(true);
		}
		o = dao.createArgumentValue("byte", "42");
		Assert.assertTrue(o instanceof Byte);
		Assert.assertEquals(o, new Byte("42"));
		try {
			// 4711 exceeds the byte maximum of 127, so the Byte constructor throws
			// NumberFormatException.
			dao.createArgumentValue("byte", "4711");
			Assert.fail("Wert ist kein gültiges Byte");
		}
		catch (Exception e){
			Assert.assertTrue(true);
		}
		o = dao.createArgumentValue("char", "c");
		Assert.assertTrue(o instanceof Character);
		Assert.assertEquals(o, Character.valueOf('c'));
		o = dao.createArgumentValue("Character", "c");
		Assert.assertTrue(o instanceof Character);
		Assert.assertEquals(o, Character.valueOf('c'));
		try {
			// A value longer than one character is refused with UnsupportedOperationException.
			dao.createArgumentValue("char", "ch");
			Assert.fail("Wert ist kein gültiger character");
		}
		catch (Exception e){
			Assert.assertTrue(true);
		}
		o = dao.createArgumentValue("double", "3.1415");
		Assert.assertTrue(o instanceof Double);
		Assert.assertEquals(o, Double.valueOf(3.1415d));
		o = dao.createArgumentValue("float", "3.1415");
		Assert.assertTrue(o instanceof Float);
		Assert.assertEquals(o, Float.valueOf(3.1415f));
		o = dao.createArgumentValue("int", "42");
		Assert.assertTrue(o instanceof Integer);
		Assert.assertEquals(o, Integer.valueOf(42));
		o = dao.createArgumentValue("Integer", "42");
		Assert.assertEquals(o, Integer.valueOf(42));
		o = dao.createArgumentValue("long", "42");
		Assert.assertTrue(o instanceof Long);
		Assert.assertEquals(o, Long.valueOf(42));
		// The object type still yields a String; the value is also recorded in objectArgs, so
		// method lookup treats it as Object.
		o = dao.createArgumentValue("Object", "This is an object");
		Assert.assertTrue(o instanceof Object);
		Assert.assertTrue(o instanceof String);
		Assert.assertEquals(o, "This is an object");
		o = dao.createArgumentValue("short", "42");
		Assert.assertTrue(o instanceof Short);
		Assert.assertEquals(o, Short.valueOf("42"));
		o = dao.createArgumentValue("String", "This is an string");
		Assert.assertTrue(o instanceof String);
		Assert.assertEquals(o, "This is an string");
		// An unrecognised type name falls through every branch and yields null.
		o = dao.createArgumentValue("somthing", "anything");
		Assert.assertNull(o);
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#setDecisionMethod(org.xml.sax.Attributes)}.
	 */
	@Test
	public void testSetDecisionMethod() {
		// Overwrites the parsed decision method name; only this test's DAO is affected.
		dao.setDecisionMethod(attNextStepMethodName);
		Assert.assertEquals(dao.nextStateMethod, "ask");
	}

	/**
	 * An argument of type object finds a method with an Object parameter.
	 */
	@Test
	public void testGetMethodWithObjectArg() throws Exception {
		// Replaces the parsed class and exit method so the lookup runs against Vector.add, whose
		// erased parameter type is Object.
		dao.className = "java.util.Vector";
		dao.exitMethod = "add";
		// Clearing first leaves the new value as the only exit argument, so the lookup uses
		// exactly one parameter type.
		dao.exitArgs.clear();
		// Because the type is object, the lookup uses Object.class; a plain String argument would
		// look for add(String) and throw NoSuchMethodException.
		dao.addExitMethodArg(createAttributes("type", "object", "value", "Hallo Welt"));
		Assert.assertEquals(dao.getExitMethod(), Vector.class.getMethod("add", Object.class));
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#addActionMethodArg(org.xml.sax.Attributes)}.
	 */
	@Test
	public void testAddActionMethodArg() {
		// Parsing state 1 yields two action arguments in document order: 42 as Integer, then true
		// as Boolean.
		int size = dao.actionArgs.size();
		Assert.assertEquals("Anzahl Argumente nicht korrekt", Integer.valueOf(size), Integer.valueOf(2));
		if (size == 2) {
			Assert.assertTrue("Argument 1 ist nicht vom Typ int", dao.actionArgs.get(0) instanceof Integer);
			Assert.assertTrue("Argument 2 ist nicht vom Typ boolean", dao.actionArgs.get(1) instanceof Boolean);
			Assert.assertEquals("Der Wert des 1. Arguments ist nicht 42", dao.actionArgs.get(0), Integer.valueOf(42));
			Assert.assertEquals("Der Wert des 2. Arguments ist nicht true", dao.actionArgs.get(1), Boolean.valueOf(true));
		}
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#setActionMethod(org.xml.sax.Attributes)}.
	 */
	@Test
	public void testSetActionMethod() {
		dao.setActionMethod(attActionMethodName);
		Assert.assertEquals(dao.actionMethod, "do");
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#addExitMethodArg(org.xml.sax.Attributes)}.
	 */
	@Test
	public void testAddExitMethodArg() {
		// The one exit argument has no object type, so it keeps its String class for the method
		// lookup.
		int size = dao.exitArgs.size();
		Assert.assertEquals("Anzahl Argumente nicht korrekt", Integer.valueOf(size), Integer.valueOf(1));
		if (size == 1) {
			Assert.assertTrue("Argument 1 ist nicht vom Typ String", dao.exitArgs.get(0) instanceof String);
			Assert.assertEquals("Der Wert des 1. Arguments ist nicht 'Hallo Welt'", dao.exitArgs.get(0), "Hallo Welt");
		}
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#setExitMethod(org.xml.sax.Attributes)}.
	 */
	@Test
	public void testSetExitMethod() {
		dao.setExitMethod(attExitMethodName);
		Assert.assertEquals(dao.exitMethod, "exit");
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#addEntryMethodArg(org.xml.sax.Attributes)}.
	 */
	@Test
	public void testAddEntryMethodArg() {
		// State 1 declares no entry arguments, so the list stays empty after parsing.
		Assert.assertEquals("Anzahl Argumente nicht korrekt", Integer.valueOf(dao.entryArgs.size()), Integer.valueOf(0));
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#setEntryMethod(org.xml.sax.Attributes)}.
	 */
	@Test
	public void testSetEntryMethod() {
		dao.setEntryMethod(attEntryMethodName);
		Assert.assertEquals(dao.entryMethod, "enter");
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#setImplementationClass(org.w3c.dom.Node)}.
	 */
	@Test
	public void testSetImplementationClass() {
		// The class name comes from the implementationClass tag's value attribute, read by
		// parseState while parsing; setImplementationClass is never called here.
		Assert.assertEquals(dao.className, "ch.melrivan.workflow.DoWork");
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#getEntryMethodArgs()}.
	 */
	@Test
	public void testGetEntryMethodArgs() {
		// Empty argument list gives a zero-length array, which later matches a method without
		// parameters.
		Assert.assertEquals(Integer.valueOf(dao.getEntryMethodArgs().length), Integer.valueOf(0));
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#getExitMethodArgs()}.
	 */
	@Test
	public void testGetExitMethodArgs() {
		Object[] args = dao.getExitMethodArgs();
		Assert.assertEquals(Integer.valueOf(args.length), Integer.valueOf(1));
		if (args.length == 1) {
			Assert.assertTrue(args[0] instanceof String);
			Assert.assertEquals(args[0],"Hallo Welt");
		}
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#getImplementationClass()}.
	 */
	@Test
	public void testGetImplementationClass() {
		try {
			// Class.forName on the parsed name must resolve to the DoWork class on the test
			// classpath.
			Assert.assertEquals(dao.getImplementationClass(), DoWork.class);
		} catch (ClassNotFoundException e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#getCallMethodArgs()}.
	 */
	@Test
	public void testGetCallMethodArgs() {
		Object[] args = dao.getCallMethodArgs();
		Assert.assertEquals(Integer.valueOf(args.length), Integer.valueOf(2));
		if (args.length == 2) {
			Assert.assertTrue(args[0] instanceof Integer);
			Assert.assertEquals(args[0],Integer.valueOf(42));
			Assert.assertTrue(args[1] instanceof Boolean);
			Assert.assertEquals(args[1],Boolean.valueOf(true));
		}
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#getCallMethod()}.
	 */
	@Test
	public void testGetCallMethod() {
		try {
			Method m = dao.getCallMethod();
			// Parameter types are the runtime classes of the boxed arguments, so DoWork must
			// declare action(Integer, Boolean), not action(int, boolean).
			Class[] args = {Integer.class, Boolean.class};
			Assert.assertEquals(m, DoWork.class.getMethod("action", args));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#getEntryMethod()}.
	 */
	@Test
	public void testGetEntryMethod() {
		try {
			Method m = dao.getEntryMethod();
			// No entry arguments means an empty type array, matching a parameterless enter method.
			Class[] args = {};
			Assert.assertEquals(m, DoWork.class.getMethod("enter", args));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#getExitMethod()}.
	 */
	@Test
	public void testGetExitMethod() {
		try {
			Method m = dao.getExitMethod();
			// The single String exit argument makes the lookup search for exit(String).
			Class[] args = {String.class};
			Assert.assertEquals(m, DoWork.class.getMethod("exit", args));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#getNextStateArgs()}.
	 */
	@Test
	public void testGetNextStateArgs() {
		Object[] args = dao.getNextStateArgs();
		Assert.assertEquals(Integer.valueOf(args.length),Integer.valueOf(1));
		if (args.length == 1) {
			Assert.assertTrue(args[0] instanceof Double);
			Assert.assertEquals(args[0], Double.valueOf(3.1415d));
		}
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#getNextStateMethod()}.
	 */
	@Test
	public void testGetNextStateMethod() {
		try {
			Method method = dao.getNextStateMethod();
			// The parsed Double argument requires desicion to declare a Double parameter, not
			// double.
			Class[] args = {Double.class};
			Assert.assertEquals(method, DoWork.class.getMethod("desicion", args));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.SAXDelegateDAO#getObjectInstance(java.lang.String)}.
	 */
	@Test
	public void testGetObjectInstance() {
		try {
			// newInstance needs an accessible no-argument constructor on DoWork.
			Object o = dao.getObjectInstance("ch.melrivan.workflow.DoWork");
			Assert.assertNotNull(o);
			Assert.assertTrue(o instanceof DoWork);
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

}

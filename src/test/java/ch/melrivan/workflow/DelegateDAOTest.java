/*
 * Unit tests for DelegateDAO that parse state 1 of a workflow XML file before each test and then
 * check both the parsed results and the single parsing helpers. setUp builds a fresh DAO and four
 * hand-made method-name nodes, so a test that overwrites a field or argument list leaves the
 * others untouched. Setter tests feed those nodes in directly, while argument and lookup tests
 * read what the constructor parsed and compare the reflective Method results with DoWork's own
 * methods. Separate tests cover the identity-based Object lookup and the properties-file path of
 * getInstance.
 */
package ch.melrivan.workflow;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.imageio.metadata.IIOMetadataNode;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DelegateDAOTest  {

	DelegateDAO dao;

	Node entryMethodNameNode;

	Node exitMethodNameNode;

	Node actionMethodNameNode;
	
	Node nextStepMethodNameNode;

	Node stringArgWithType;

	Node stringArgWithoutType;

	Node objectArgWithType;

	Node intArgWithType;

	Node booleanArgWithType;

	Node charArgWithType;

	Node byteArgWithType;

	Node doubleArgWithType;

	Node floatArgWithType;

	Node longArgWithType;

	Node shortArgWithType;

	/**
	 * Every test depends on the file at this path, relative to the working directory. Its state 1
	 * is expected to name ch.melrivan.workflow.DoWork, with no entry arguments, exit argument
	 * "Hallo Welt", action arguments int 42 and bool true, and decision argument double 3.1415.
	 */
	@Before
	public void setUp() throws Exception {
		// DelegateDAO des Workflows mit dem Status 1
		dao = new DelegateDAO(
				1,
				"workflow.xml");
		// Each node carries only the methodName attribute the setters read; the action and
		// decision names differ from the ones the file yields (action, desicion), so those two
		// setter tests show the field really was overwritten.
		entryMethodNameNode = createNode("entryMethode","methodName", "enter", null, null);
		exitMethodNameNode = createNode("exitMethode","methodName", "exit", null, null);
		actionMethodNameNode = createNode("actionMethode","methodName", "do", null, null);
		nextStepMethodNameNode = createNode("decisionMethode", "methodName","ask", null, null);
	}

	/**
	 * Builds an element with one attribute and, only when both name2 and value2 are non-null, a
	 * second one; the DAO reads these through getAttributes().getNamedItem(...).getNodeValue()
	 * just as it does for parsed nodes.
	 */
	private Node createNode(String nodeName, String name, String value,	String name2, String value2) {
		IIOMetadataNode n = new IIOMetadataNode(nodeName);
		
		n.setAttribute(name,value);
		if(name2 != null && value2 != null){
			n.setAttribute(name2,value2);
		}
		return n;

	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testConstructor() {
		Assert.assertNotNull(dao);
		Assert.assertNotNull(entryMethodNameNode);		
		Assert.assertNotNull(exitMethodNameNode);		
		Assert.assertNotNull(actionMethodNameNode);
		Assert.assertNotNull(nextStepMethodNameNode);
	}

	@Test
	public void testAddDecisionMethodArg() {
		// The list was filled while the constructor walked state 1; one double argument 3.1415 is
		// expected, matching DoWork.desicion(Double).
		int size = dao.nextStateArgs.size();
		assertEquals("Anzahl Argumente nicht korrekt", new Integer(size),new Integer(1));
		if(size==1){
			assertTrue("Argument 1 ist nicht vom Typ double",dao.nextStateArgs.get(0) instanceof Double);
			assertEquals("Der Wert des 1. Arguments ist nicht 3.1415",dao.nextStateArgs.get(0),new Double(3.1415));
		}
	}

	@Test
	public void testCreateArgumentValue() {
		// Type names are lower-cased before matching, so bool, Boolean and boolean all reach the
		// Boolean branch.
		Object o = dao.createArgumentValue("bool", "true");
		assertTrue(o instanceof Boolean);
		assertEquals(o,Boolean.valueOf(true));

		 o = dao.createArgumentValue("Boolean", "false");
		assertTrue(o instanceof Boolean);
		assertEquals(o,Boolean.valueOf(false));
		
		try {
			// wahr is neither true nor false, so the explicit check throws
			// IllegalArgumentException before any Boolean is created.
			o = dao.createArgumentValue("boolean", "wahr");
			fail("Wert ist kein gültiger boolean");
		} catch (Exception e){
			assertTrue(true);
		}
		
		o = dao.createArgumentValue("byte", "42");
		assertTrue(o instanceof Byte);
		assertEquals(o,new Byte("42"));
		try {
			// 4711 lies outside the byte range -128 to 127, so the Byte constructor throws
			// NumberFormatException.
			o = dao.createArgumentValue("byte", "4711");
			fail("Wert ist kein gültiges Byte");
		} catch (Exception e){
			assertTrue(true);
		}
		
		o = dao.createArgumentValue("char", "c");
		assertTrue(o instanceof Character);
		assertEquals(o,Character.valueOf('c'));

		o = dao.createArgumentValue("Character", "c");
		assertTrue(o instanceof Character);
		assertEquals(o,Character.valueOf('c'));

		try {
			// Two characters exceed the one-character limit and raise
			// UnsupportedOperationException.
			o = dao.createArgumentValue("char", "ch");
			fail("Wert ist kein gültiger character");
		} catch (Exception e){
			assertTrue(true);
		}
		
		o = dao.createArgumentValue("double", "3.1415");
		assertTrue(o instanceof Double);
		assertEquals(o,new Double(3.1415));
		
		o = dao.createArgumentValue("float", "3.1415");
		assertTrue(o instanceof Float);
		assertEquals(o,new Float(3.1415));
		
		o = dao.createArgumentValue("int", "42");
		assertTrue(o instanceof Integer);
		assertEquals(o,new Integer(42));
		o = dao.createArgumentValue("Integer", "42");
		assertEquals(o,new Integer(42));
		
		o = dao.createArgumentValue("long", "42");
		assertTrue(o instanceof Long);
		assertEquals(o,new Long(42));
		
		// object yields a new String with the same text, so equals still matches; that instance is
		// also added to the DAO's identity set used for Object lookups.
		o = dao.createArgumentValue("Object", "This is an object");
		assertTrue(o instanceof Object);
		assertTrue(o instanceof String);
		assertEquals(o,"This is an object");
		
		o = dao.createArgumentValue("short", "42");
		assertTrue(o instanceof Short);
		assertEquals(o,new Short((short)42));
		
		o = dao.createArgumentValue("String", "This is an string");
		assertTrue(o instanceof String);
		assertEquals(o,"This is an string");
		
		// An unrecognised type name falls through every branch and returns null rather than
		// throwing.
		o = dao.createArgumentValue("somthing", "anything");
		assertNull(o);
	}

	@Test
	public void testSetDecisionMethod() {
		// Replaces the name parsed from the file with ask, read from the node's methodName
		// attribute; no method lookup happens here.
		dao.setDecisionMethod(nextStepMethodNameNode);
		assertEquals(dao.nextStateMethod,"ask");
	}

	@Test
	public void testAddActionMethodArg() {
		// Two arguments in file order, int 42 then bool true, which later decide the (Integer,
		// Boolean) lookup signature.
		int size = dao.actionArgs.size();
		assertEquals("Anzahl Argumente nicht korrekt", new Integer(size),new Integer(2));
		if(size==2){
			assertTrue("Argument 1 ist nicht vom Typ int",dao.actionArgs.get(0) instanceof Integer);
			assertTrue("Argument 2 ist nicht vom Typ boolean",dao.actionArgs.get(1) instanceof Boolean);
			assertEquals("Der Wert des 1. Arguments ist nicht 42",dao.actionArgs.get(0),Integer.valueOf(42));
			assertEquals("Der Wert des 2. Arguments ist nicht true",dao.actionArgs.get(1),Boolean.valueOf(true));
		}
	}

	@Test
	public void testSetActionMethod() {
		dao.setActionMethod(actionMethodNameNode);
		assertEquals(dao.actionMethod,"do");
	}

	@Test
	public void testAddExitMethodArg() {
		int size = dao.exitArgs.size();
		assertEquals("Anzahl Argumente nicht korrekt", new Integer(size),new Integer(1));
		if(size==1){
			assertTrue("Argument 1 ist nicht vom Typ String",dao.exitArgs.get(0) instanceof String);
			assertEquals("Der Wert des 1. Arguments ist nicht 'Hallo Welt'",dao.exitArgs.get(0),"Hallo Welt");
		}
	}

	@Test
	public void testSetExitMethod() {
		dao.setExitMethod(exitMethodNameNode);
		assertEquals(dao.exitMethod,"exit");
	}

	@Test
	public void testAddEntryMethodArg() {
		// State 1 declares no entry arguments, so the list is empty and the entry lookup uses an
		// empty parameter list.
		assertEquals("Anzahl Argumente nicht korrekt", new Integer(dao.entryArgs.size()),new Integer(0));
	}

	@Test
	public void testSetEntryMethod() {
		dao.setEntryMethod(entryMethodNameNode);
		assertEquals(dao.entryMethod,"enter");
	}

	@Test
	public void testSetImplementationClass() {
		assertEquals(dao.className,"ch.melrivan.workflow.DoWork");
	}

	@Test
	public void testGetEntryMethodArgs() {
		assertEquals(new Integer(dao.getEntryMethodArgs().length),new Integer(0));
	}

	@Test
	public void testGetExitMethodArgs() {
		Object[] exitMethodArgs = dao.getExitMethodArgs();
		assertEquals(new Integer(exitMethodArgs.length),new Integer(1));
		if(exitMethodArgs.length==1){
			assertTrue(exitMethodArgs[0] instanceof String);
			assertEquals(exitMethodArgs[0],"Hallo Welt");
		}
		
	}

	@Test
	public void testGetImplementationClass() {
		try {
			// The class comes from Class.forName on the parsed name; a wrong name would surface as
			// ClassNotFoundException and fail the test.
			assertEquals(dao.getImplementationClass(),DoWork.class);
		} catch (ClassNotFoundException e) {
			fail(e.getMessage());
		}
	}

	@Test
	public void testGetCallMethodArgs() {
		Object[] callMethodArgs = dao.getCallMethodArgs();
		assertEquals(new Integer(callMethodArgs.length),new Integer(2));
		if(callMethodArgs.length==2){
			assertTrue(callMethodArgs[0] instanceof Integer);
			assertEquals(callMethodArgs[0],Integer.valueOf(42));
			assertTrue(callMethodArgs[1] instanceof Boolean);
			assertEquals(callMethodArgs[1],Boolean.valueOf(true));
		}

	}

	@Test
	public void testGetCallMethod() {
		try {
			Method callMethod = dao.getCallMethod();
			// Boxed types are expected because the lookup uses each argument's runtime class;
			// action(int, boolean) would not be found.
			Class[] cs = new Class[]{Integer.class,Boolean.class};
			assertEquals(callMethod,DoWork.class.getMethod("action",cs));
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	@Test
	public void testGetEntryMethod() {
		try {
			Method entryMethod = dao.getEntryMethod();
			// Zero arguments give an empty Class array, which matches the no-argument enter().
			Class[] cs = new Class[]{};
			assertEquals(entryMethod,DoWork.class.getMethod("enter",cs));
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	@Test
	public void testGetExitMethod() {
		try {
			Method exitMethod = dao.getExitMethod();
			Class[] cs = new Class[]{String.class};
			assertEquals(exitMethod,DoWork.class.getMethod("exit",cs));
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	@Test
	public void testGetNextStateArgs() {
		Object[] nextStateArgs = dao.getNextStateArgs();
		assertEquals(new Integer(nextStateArgs.length),new Integer(1));
		if(nextStateArgs.length==1){
			assertTrue(nextStateArgs[0] instanceof Double);
			assertEquals(nextStateArgs[0],new Double(3.1415));
		}
	}

	@Test
	public void testGetNextStateMethod() {
		try {
			Method nextStateMethod = dao.getNextStateMethod();
			Class[] cs = new Class[]{Double.class};
			assertEquals(nextStateMethod,DoWork.class.getMethod("desicion",cs));
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	@Test
	public void testGetObjectInstance() {
		try {
			// The instance is created through the no-argument constructor, which DoWork has only
			// implicitly.
			Object doWork = dao.getObjectInstance("ch.melrivan.workflow.DoWork");
			assertNotNull(doWork);
			assertTrue(doWork instanceof DoWork);
		} catch (Exception e) {
			fail(e.getMessage());
		} 
		
	}

	/**
	 * An argument of type object finds a method with an Object parameter.
	 */
	@Test
	public void testGetMethodWithObjectArg() throws Exception {
		// Points this DAO at Vector.add; the change does not reach other tests because setUp
		// builds a new DAO each time.
		dao.className = "java.util.Vector";
		dao.exitMethod = "add";
		dao.exitArgs.clear();
		// The object-typed value is a String, but because that exact instance sits in the identity
		// set, getExitMethod looks up add(Object) instead of add(String), which Vector does not
		// declare.
		dao.addExitMethodArg(createNode("exitMethodArgs", "type", "object", "value", "Hallo Welt"));
		assertEquals(dao.getExitMethod(),Vector.class.getMethod("add",Object.class));
	}

	/**
	 * getInstance reads workflow.properties from the working directory and the XML file it names.
	 */
	@Test
	public void testGetInstance() throws Exception {
		// Unlike setUp, this path reads workflow.properties from the user.dir directory and parses
		// the file named by its workFlowXML key.
		IDelegateDAO instance = DelegateDAO.getInstance(1);
		Class[] cs = new Class[]{Integer.class,Boolean.class};
		assertEquals(instance.getCallMethod(),DoWork.class.getMethod("action",cs));
		assertArrayEquals(instance.getExitMethodArgs(),new Object[]{"Hallo Welt"});
	}

	/**
	 * A DOM attribute built on IIOMetadataNode that keeps its own name and a reference to the node
	 * it belongs to.
	 */
	private class Attribute extends IIOMetadataNode implements Attr {
		Attribute(Node parrentNode, String name, String value) {
			this.parrentNode = parrentNode;
			super.setNodeValue(value);
			nodeName = name;
		}

		/**
		 * The node this attribute is attached to or null. Newly created Attrs
		 * have null ownerElement until the are added to an Element.
		 */
		private Node parrentNode;

		private String nodeName;

		/**
		 * Get the name of this attribute.
		 */
		public String getName() {
			return this.getNodeName();
		}

		/**
		 * The Element node this attribute is attached to, or null if this
		 * attribute is not in use.
		 */
		public Element getOwnerElement() {
			return (Element) this.parrentNode;
		}

		/**
		 * In the current implementation, all attributes are always Specified.
		 */
		public boolean getSpecified() {
			return true;
		}

		/**
		 * Get the value of the node this attribute is attached to.
		 */
		public String getValue() {
			// The value is read from the owner node, while the constructor's value was stored on
			// this node through setNodeValue.
			return this.parrentNode.getNodeValue();
		}

		/**
		 * Check whether this attribute is an ID.
		 */
		public boolean isId() {
			// Only an attribute named exactly id counts as an ID.
			return nodeName.equals("id");
		}

		/**
		 * Set the value of the node this attribute is attached to.
		 */
		public void setValue(String value) throws DOMException {
			this.parrentNode.setNodeValue(value);
		}

		/**
		 * Get the name of this node. The node name of an
		 * Attr is the name of the attribute.
		 */
		@Override
		public String getNodeName() {
			// Returns the name given to the constructor instead of the IIOMetadataNode's own node
			// name, so getName reports it too.
			return nodeName;
		}
	}

}

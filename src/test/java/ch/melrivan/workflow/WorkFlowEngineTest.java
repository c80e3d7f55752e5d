package ch.melrivan.workflow;

import java.lang.reflect.Field;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class WorkFlowEngineTest {

	private WorkFlowEngine wfe;
	@Before
	public void setUp() throws Exception {
		wfe = new WorkFlowEngine(1);
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.WorkFlowEngine#WorkFlowEngine(int)}.
	 */
	@Test
	public void testWorkFlowEngine() {
		try {
			// Diese Konstruktion wird bereits im Set Up erstellt.
			WorkFlowEngine wfe = new WorkFlowEngine(1);
			// Prüfung ob der Konstruktor dem Erwartungswert entspricht.
			Field[] fields = wfe.getClass().getDeclaredFields();
			// Reads the private zustand field by reflection, taken as the first declared field.
			Field field = fields[0];
			field.setAccessible(true);
			Object o = field.get(wfe);
			Assert.assertNotNull(o);
			Assert.assertTrue(o instanceof Zustand);
		} catch (Exception e) {
			Assert.fail(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.WorkFlowEngine#proceed()}.
	 */
	@Test
	public void testProceed() {
		try {
			// Runs the full definition from state 1; the run succeeds only if some step returns
			// next state 0.
			wfe.proceed();
			// Nach erfolgreicher Verarbeitung ist kein Zustand mehr gesetzt.
			Assert.assertNull(wfe.getZustand());
		} catch (WorkFlowException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A start state that the definition does not hold fails the run in that state.
	 */
	@Test
	public void testProceedUnknownState() throws Exception {
		WorkFlowEngine wfe = new WorkFlowEngine(2);
		try {
			wfe.proceed();
			Assert.fail("Zustand 2 ist nicht definiert");
		} catch (WorkFlowException e) {
			Assert.assertEquals(e.getState(), new Zustand(2));
		}
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.WorkFlowEngine#getZustand()}.
	 */
	@Test
	public void testGetZustand() {
		try {
			Zustand z = new Zustand(1);
			// Passes only if Zustand equality compares content, since z is a separate instance.
			Assert.assertEquals(wfe.getZustand(), z);
		} catch (Exception e) {
			Assert.fail(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Test method for {@link ch.melrivan.workflow.WorkFlowEngine#setZustand(ch.melrivan.workflow.Zustand)}.
	 */
	@Test
	public void testSetZustand() {
		try {
			Zustand z = new Zustand(3);
			wfe.setZustand(z);
			Assert.assertEquals(wfe.getZustand(), z);
		} catch (Exception e) {
			Assert.fail(e.getMessage());
			e.printStackTrace();
		}
	}

}

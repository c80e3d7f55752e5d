/*
 * Builds states 1 and 3 through the Zustand constructor, which needs a workflow.properties file in
 * the working directory naming a DAO class with a static getInstance(int). The tests check that
 * state 1 runs its call, entry and exit methods, moves on to state 3, and offers all three
 * methods, while state 3 offers none.
 */
package ch.melrivan.workflow;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ZustandTest {
	Zustand zustand,zustand3;
	
	@Before
	public void setUp() throws Exception {
		this.zustand = new Zustand(1);
		this.zustand3 = new Zustand(3);
	}

	@Test
	public void testCallMethod() {
		try {
		Assert.assertEquals(Boolean.valueOf(zustand.callMethod()),Boolean.valueOf(true));
		} catch (Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testEntryMethod() {
		try {
			Assert.assertEquals(Boolean.valueOf(zustand.entryMethod()),Boolean.valueOf(true));
			} catch (Exception e){
				e.printStackTrace();
				Assert.fail(e.getMessage());
			}

	}

	@Test
	public void testExitMethod() {
		try {
			Assert.assertEquals(Boolean.valueOf(zustand.exitMethod()),Boolean.valueOf(true));
			} catch (Exception e){
				e.printStackTrace();
				Assert.fail(e.getMessage());
			}

	}

	@Test
	public void testGetNextState() {
		try {
			// getNextState returns -1 when the reflective call fails, so a failure shows up as a
			// mismatch with 3 rather than as an exception.
			Assert.assertEquals(Integer.valueOf(zustand.getNextState()),Integer.valueOf(3));
			} catch (Exception e){
				e.printStackTrace();
				Assert.fail(e.getMessage());
			}

	}

	@Test
	public void testHasEntryMethod() {
		Assert.assertTrue(this.zustand.hasEntryMethod());
		// The has-methods swallow DAO exceptions, so false here covers both a null method and a
		// throwing DAO.
		Assert.assertTrue(!this.zustand3.hasEntryMethod());
	}

	@Test
	public void testHasExitMethod() {
		Assert.assertTrue(this.zustand.hasExitMethod());
		Assert.assertTrue(!this.zustand3.hasExitMethod());
	}

	@Test
	public void testHasCallMethod() {
		Assert.assertTrue(this.zustand.hasCallMethod());
		Assert.assertTrue(!this.zustand3.hasCallMethod());

	}

	@Test
	public void testEquals() {
		Assert.assertTrue(this.zustand.equals(this.zustand));
		Assert.assertTrue(!this.zustand.equals(this.zustand3));
		try{
			// A separately built Zustand(1) must be equal, because equals compares only the state
			// number.
			Zustand zustand = new Zustand(1);
			Assert.assertTrue(this.zustand.equals(zustand));
				
			} catch (Exception e){
				Assert.fail(e.getMessage());
				e.printStackTrace();
			}
	}

}

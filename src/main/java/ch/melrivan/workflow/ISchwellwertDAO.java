/*
 * Declares no methods, so it constrains nothing yet.
 */
package ch.melrivan.workflow;

public interface ISchwellwertDAO {

}

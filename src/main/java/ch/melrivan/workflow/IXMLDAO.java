package ch.melrivan.workflow;

/**
 * Adds no methods of its own; SAXDelegateDAO implements it.
 */
public interface IXMLDAO extends IDelegateDAO {}

package ch.melrivan.workflow;

/**
 * Adds no methods of its own; SAXDelegateDAO and DelegateDAO implement it.
 */
public interface IXMLDAO extends IDelegateDAO {}

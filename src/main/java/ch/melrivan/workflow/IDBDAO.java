package ch.melrivan.workflow;

/**
 * I.E.: In case of a JDBC delegate class the created DAO could implement this 
 * interface instead of the standard DelegateDAO, thus getting information 
 * from a JDBC source. The interface inherits from the IDelegateDAO which defines
 * the access to the necessary information for the delegate to function.
 *
 */
public interface IDBDAO extends IDelegateDAO{

}

/*
 * Declares a marker interface with no members, which the statement fragment implements.
 */
package app.transaction.statement.adapter;

public interface StatementView {}

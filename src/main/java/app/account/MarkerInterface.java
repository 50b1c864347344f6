/*
 * Empty interface: implementing it adds no methods or behaviour.
 */
package app.account;

public interface MarkerInterface {

}

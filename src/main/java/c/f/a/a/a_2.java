/*
 * Declares one abstract method, k, which takes a CharSequence and returns an int.
 */
package c.f.a.a;

public abstract class a_2 {


    public abstract int k(CharSequence text);
}

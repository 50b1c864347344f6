/*
 * Holds a public message string, aca, which getErrorMessage returns, beside an abstract method a.
 */
package c.f.a.a;

public abstract class b_2 {

    public String aca;

    public String getErrorMessage() {
        return aca;
    }

    public abstract boolean a(CharSequence text, boolean isEmpty);

}

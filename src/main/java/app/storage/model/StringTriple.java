/*
 * Holds three strings. The full constructor sets first, second and third in order; otherwise they
 * stay null.
 */
package app.storage.model;

public class StringTriple
{
    public String third;
    public String first;
    public String second;

    public StringTriple()
    {
    }

    public StringTriple(String a, String b, String c)
    {
        this.first = a;
        this.second = b;
        this.third = c;
    }
}

/*
 * Holds two strings, assigned in order by the two-argument constructor or left null.
 */
package app.storage.model;

public class StringPair
{
    public String first;
    public String second;

    public StringPair()
    {
    }

    public StringPair(String key, String value)
    {
        first = key;
        second = value;
    }
}

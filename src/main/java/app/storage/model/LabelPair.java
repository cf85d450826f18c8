/*
 * Holds two strings, set by the two-argument constructor or left null by the empty one.
 */
package app.storage.model;

public class LabelPair
{
    public String first;
    public String second;

    public LabelPair()
    {
    }

    public LabelPair(String label1, String label2)
    {
        first = label1;
        second = label2;
    }
}

/*
 * Holds one string, given to the constructor or left null.
 */
package app.storage.model;

public class TextHolder
{
    public String text;

    public TextHolder()
    {
    }

    public TextHolder(String a)
    {
        text = a;
    }
}

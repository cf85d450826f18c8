/*
 * Two public string fields with no constructor logic; both start null.
 */
package app.storage.model;

public class NamePair
{
    public String first;
    public String second;
}

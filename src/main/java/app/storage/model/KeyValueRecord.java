/*
 * Pairs a key string with a value string, both set by the constructor.
 */
package app.storage.model;

public class KeyValueRecord
{
    public String key;
    public String value;

    public KeyValueRecord(String a, String b)
    {
        key = a;
        value = b;
    }
}

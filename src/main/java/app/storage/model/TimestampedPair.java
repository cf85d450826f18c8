/*
 * Groups a path, a name and a long time value, with no logic.
 */
package app.storage.model;

public class TimestampedPair
{
    public String path;
    public String name;
    public long time;
}

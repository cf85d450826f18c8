/*
 * A single public path string, null until assigned.
 */
package app.storage.model;

public class PathHolder
{
    public String path;
}

/*
 * Keeps its own copy of an int array. A null argument throws NullPointerException.
 */
package app.storage.model;

public class IntArrayHolder
{
    public int[] values;

    public IntArrayHolder(int[] output)
    {
        values = new int[output.length];
        System.arraycopy(output, 0, values, 0, output.length);
    }
}

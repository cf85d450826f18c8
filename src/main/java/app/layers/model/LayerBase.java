/*
 * Abstract layer base with a name and a visibility flag that starts false.
 */
package app.layers.model;

public abstract class LayerBase {

    public String name;
    public boolean visible;

    public LayerBase(String name) {
        this.name = name;
    }
}

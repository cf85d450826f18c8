/*
 * Named layer that holds a text string alongside the base name.
 */
package app.layers.model;

public class TextLayer extends LayerBase{
    public String text;
    public TextLayer(String name, String text) {
        super(name);
        this.text = text;
    }
}

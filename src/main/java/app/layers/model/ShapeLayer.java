/*
 * Named layer that carries the z-index given at construction.
 */
package app.layers.model;

public class ShapeLayer extends LayerBase{

    public int zIndex;

    public ShapeLayer(String name, int zIndex) {
        super(name);
        this.zIndex = zIndex;
    }
}

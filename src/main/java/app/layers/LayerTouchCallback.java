package app.layers;

import f.u.b.n;

import app.editor.adapter.LayerListAdapter;

/**
 * Callback given to the n helper. It keeps the layer list adapter it was built with.
 */
public class LayerTouchCallback extends n.d {

    public LayerListAdapter adapter;

    public LayerTouchCallback(LayerListAdapter listener) {
        this.adapter = listener;
    }
}

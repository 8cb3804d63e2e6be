package renderer;

import shape.EdgeShape;

/**
 * Makes the renderer for a shape; one ShapeRenderer draws every kind.
 */
public class ShapeRendererFactory {

    /**
     * Every shape type gets the same renderer class, a new one each call.
     */
    public static ShapeRenderer create(EdgeShape shape) {
        return new ShapeRenderer(shape);
    }
}

package min3d.core;

import org.cocos2d.nodes.CocosNode;

/**
 * Stand-in for min3d's 3D object, a cocos2d node (see README "Stand-ins under stubs/"): its own position
 * and rotation vectors and its vertex colours. Nothing is drawn.
 */
public class f extends CocosNode {
    private final min3d.d.e position = new min3d.d.e();
    private final min3d.d.e rotation = new min3d.d.e();
    private final a colors;
    private boolean doubleSided = false;

    protected f(int vertexCount) {
        colors = new a(vertexCount * 4);
    }

    public a b_5() {
        return colors;
    }

    public min3d.d.e a_15() {
        return position;
    }

    public min3d.d.e b_7() {
        return rotation;
    }

    /** Whether both sides of the faces show. */
    public void K(boolean doubleSided) {
        this.doubleSided = doubleSided;
    }
}

package min3d.c;

/**
 * Stand-in for min3d's box (see README "Stand-ins under stubs/"): six faces of four vertices, each face
 * coloured with its colour; the node is the box's width and height. Nothing is drawn.
 */
public class a extends min3d.core.f {
    public a(float width, float height, float depth, min3d.d.d[] faceColors) {
        super(24);
        d_3(width, height);
        final min3d.core.a colors = b_5();
        for (int vertex = 0; vertex < 24; vertex++) {
            final min3d.d.d color = faceColors[(vertex / 4) % faceColors.length];
            colors.a(vertex * 4, (short) color.r);
            colors.a(vertex * 4 + 1, (short) color.g);
            colors.a(vertex * 4 + 2, (short) color.b);
            colors.a(vertex * 4 + 3, (short) color.a);
        }
    }
}

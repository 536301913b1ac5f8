package min3d.d;

/**
 * Stand-in for min3d's RGBA colour (min3d, merged into the project's cocos2d fork, is served by no
 * registry; see README "Stand-ins under stubs/").
 */
public class d {
    public final int r;
    public final int g;
    public final int b;
    public final int a;

    public d(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}

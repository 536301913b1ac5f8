package min3d.d;

/**
 * Stand-in for min3d's 3D vector (see README "Stand-ins under stubs/"): a position or rotation in x, y, z.
 */
public class e {
    public float x;
    public float y;
    public float z;

    public void b(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}

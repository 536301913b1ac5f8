package min3d.core;

/**
 * Stand-in for min3d's vertex colour buffer (see README "Stand-ins under stubs/"): r, g, b, a per vertex,
 * one short each, read and written by index.
 */
public class a {
    private final short[] values;

    public a(int size) {
        values = new short[size];
    }

    public int size() {
        return values.length;
    }

    public short a(int index) {
        return values[index];
    }

    public void a(int index, short value) {
        values[index] = value;
    }

    /** A copy. */
    public a a_4() {
        final a copy = new a(values.length);
        System.arraycopy(values, 0, copy.values, 0, values.length);
        return copy;
    }
}

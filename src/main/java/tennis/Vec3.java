/*
 * Holds a four-component fixed-point vector, with w at fixed 1 when built affine and 0 otherwise;
 * the renderer pushes it through its matrices and then divides by w. The other methods scale,
 * measure and combine the x, y and z parts. Among the methods, only reset, copyFrom, addScaled and
 * normalize write w.
 */
package tennis;

public class Vec3
{
    public int x;
    public int y;
    public int z;
    public int w;

    public Vec3(boolean affine)
    {
        reset(affine);
    }

    public Vec3(int x, int y, int z, int w)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Vec3(Vec3 other)
    {
        copyFrom(other);
    }

    public void copyFrom(Vec3 other)
    {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
        this.w = other.w;
    }

    public void reset(boolean affine)
    {
        z = 0;
        y = 0;
        x = 0;
        w = affine ? FixedMath.toFixed(1) : 0;
    }

    public void addScaled(int scale, Vec3 rhs)
    {
        x += FixedMath.multiply(scale, rhs.x);
        y += FixedMath.multiply(scale, rhs.y);
        z += FixedMath.multiply(scale, rhs.z);
        w += FixedMath.multiply(scale, rhs.w);
    }

    public void normalize()
    {
        // Needs a non-zero w, and a vector reset with affine false has w of 0.
        x = FixedMath.divide(x, w);
        y = FixedMath.divide(y, w);
        z = FixedMath.divide(z, w);
        w = FixedMath.toFixed(1);
    }

    // Scales x, y and z to unit length.
    public void scaleToUnit()
    {
        // magnitude measures x, y and z only and must be non-zero here; w is left as it is.
        int mag = magnitude();
        x = FixedMath.divide(x, mag);
        y = FixedMath.divide(y, mag);
        z = FixedMath.divide(z, mag);
    }

    public void negate()
    {
        // Only x and z flip sign; y and w are unchanged.
        x = -x;
        z = -z;
    }

    public int magnitude()
    {
        return FixedMath.sqrt(FixedMath.multiply(x, x) +
                              FixedMath.multiply(y, y) +
                              FixedMath.multiply(z, z));
    }

    public void scale(int factor)
    {
        x = FixedMath.multiply(x, factor);
        y = FixedMath.multiply(y, factor);
        z = FixedMath.multiply(z, factor);
    }

    public String toString()
    {
        return "[ [ " + FixedMath.toDecimalString(x) + " ] " +
            "[ " + FixedMath.toDecimalString(y) + " ] " +
            "[ " + FixedMath.toDecimalString(z) + " ] ]";
    }
}

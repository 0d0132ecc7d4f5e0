/*
 * Holds the nine coefficients of a 3 by 3 perspective matrix as public fields, all 0 when created.
 */
package imaging;

/**
 * A perspective transform: (x, y) maps to ((m00 x + m01 y + m02) / w, (m10 x + m11 y + m12) / w)
 * with w = m20 x + m21 y + m22.
 */
public final class Transform {

    public float m00;
    public float m01;
    public float m02;
    public float m10;
    public float m11;
    public float m12;
    public float m20;
    public float m21;
    public float m22;

}

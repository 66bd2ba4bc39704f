package com.PelbeTia.balloons3d;

/**
 * Four floats read either as a colour (red, green, blue, alpha) or as a vector (x, y, z, w).
 */
public class Color {
    /**
     * The two readings are separate fields; writing red leaves x unchanged.
     */
    public float red;
    public float green;
    public float blue;
    public float alpha;
    public float x;
    public float y;
    public float z;
    public float w;

    /**
     * All eight fields start at 0.
     */
    public Color() {
    }

    /**
     * Fills both readings with the same four values.
     */
    public Color(float first, float second, float third, float fourth) {
        this.red = this.x = first;
        this.green = this.y = second;
        this.blue = this.z = third;
        this.alpha = this.w = fourth;
    }
}

package render.core;

import java.io.Serializable;

class LightArray implements Serializable {

    private static final long serialVersionUID = -9015402026145033787L;

    private Matrix2 tmpMatrix = new Matrix2();

    /**
     * The default Light level
     */
    int defaultLevel = 1;

    /**
     * Number of allowed Lights at once
     */
    int capacity;

    /**
     * Number of lights that are actually set
     */
    int count;

    /**
     * The lights data
     */
    float[] lightX;

    float[] lightY;

    float[] lightZ;

    float[] viewX;

    float[] viewY;

    float[] viewZ;

    float[] attenuation;

    float[] intensity;

    float[] range;

    Matrix2[] transforms;

    /**
     * Lights that get transformed into view space.
     */
    boolean[] visible;

    float[] diffuse;

    float[] specular;

    float[] ambient;

    boolean[] disabled;

    /**
     * A fixed distance used in place of the measured one when sorting lights; -1 means none.
     */
    float[] distanceOverride;

    float[] red;

    float[] green;

    float[] blue;

    LightArray(int capacity) {
        this.capacity = capacity;
        this.count = 0;

        lightX = new float[capacity];
        lightY = new float[capacity];
        lightZ = new float[capacity];
        viewX = new float[capacity];
        viewY = new float[capacity];
        viewZ = new float[capacity];
        attenuation = new float[capacity];
        intensity = new float[capacity];
        range = new float[capacity];
        transforms = new Matrix2[capacity];
        visible = new boolean[capacity];

        diffuse = new float[capacity];
        specular = new float[capacity];
        ambient = new float[capacity];
        disabled = new boolean[capacity];
        distanceOverride = new float[capacity];
        red = new float[capacity];
        green = new float[capacity];
        blue = new float[capacity];

        // The light values start at -2, -2 and -1 instead of 0, and every light starts enabled.
        for (int i = 0; i < this.capacity; i++) {
            this.diffuse[i] = -2.0f;
            this.specular[i] = -2.0f;
            this.ambient[i] = -1.0f;
            disabled[i] = false;
            distanceOverride[i] = -1.0f;
        }
    }

    /**
     * An index is usable only if it lies in 0..count-1 and its light is not disabled. Only indices
     * at or past count are logged.
     */
    private boolean isUsable(int idx) {
        if (idx < 0) {
            return false;
        }

        if ((idx < count) && disabled[idx]) {
            return false;
        }

        if (idx < count) {
            return true;
        } else {
            Log2.log("Tried to modify an undefined light source!", 1);
            return false;
        }
    }

    /**
     * Returns the brightness of a given light source.
     * 
     * @param idx
     *            the index of the light source to get the brightness for
     * @return the brightness or 0 if the light source can't be used
     */
    float getBrightness(int idx) {
        if (!isUsable(idx)) {
            return 0;
        }
        return diffuse[idx];
    }

    /**
     * Transforms the positions of the visible, enabled lights into the view
     * space of the given camera.
     */
    void transformToView(Camera2 camera) {

        Matrix2 mv = camera.backMatrix;

        // Only lights below count that are visible and enabled are transformed. The others keep
        // their old view coordinates.
        for (int i = 0; i < count; i++) {
            if (visible[i] && !disabled[i]) {
                tmpMatrix.setIdentity();
                // This builds camera translation followed by camera rotation, so the light
                // position is moved relative to the camera and then rotated.
                tmpMatrix.translate(-camera.posX, -camera.posY, -camera.posZ);
                tmpMatrix.matMul(mv);

                float m00 = tmpMatrix.mat[0][0];
                float m01 = tmpMatrix.mat[0][1];
                float m02 = tmpMatrix.mat[0][2];
                float m10 = tmpMatrix.mat[1][0];
                float m11 = tmpMatrix.mat[1][1];
                float m12 = tmpMatrix.mat[1][2];
                float m20 = tmpMatrix.mat[2][0];
                float m21 = tmpMatrix.mat[2][1];
                float m22 = tmpMatrix.mat[2][2];
                float m30 = tmpMatrix.mat[3][0];
                float m31 = tmpMatrix.mat[3][1];
                float m32 = tmpMatrix.mat[3][2];

                float lx = lightX[i];
                float ly = lightY[i];
                float lz = lightZ[i];
                // The position is treated as a row vector (x, y, z, 1) times the matrix. Row 3
                // holds the translation.
                viewX[i] = lx * m00 + ly * m10 + lz * m20 + m30;
                viewY[i] = lx * m01 + ly * m11 + lz * m21 + m31;
                viewZ[i] = lx * m02 + ly * m12 + lz * m22 + m32;
            }
        }
    }

}

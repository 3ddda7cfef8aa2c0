/*
 * Adds a second image texture to a base filter program and lets subclasses add more, each slot
 * kept in a GLConfigInfo with its unit index, texture id, shader locations and coordinate buffer.
 * onInit looks up a slot's locations, addBitmap or addTexture queue the binding of a texture id,
 * onDrawArraysPre binds texture and coordinates before drawing, and onDestroy releases the id.
 * Cached ids are shared between filters through TextureCache and a static per-id user count.
 */
package com.alvevel.reading.glengine.filter.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.alvevel.reading.glengine.filter.util.OpenGlUtils;
import com.alvevel.reading.glengine.filter.util.Rotation;
import com.alvevel.reading.glengine.filter.util.TextureCache;
import com.alvevel.reading.glengine.filter.util.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

public class TwoInputFilter extends BaseFilter {
    private static final String TWO_INPUT_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "uniform mat4 textureMatrix;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    /*texture 信息*/
    private GLConfigInfo mGLConfigInfo = new GLConfigInfo(2);

    /* How many filters bind each cached texture id; only the last one deletes it. */
    private static final Map<Integer, Integer> sCachedTextureUsers = new HashMap<>();

    /**
     * Per-slot state; mTexIndex picks both the texture unit and the shader name suffix, so index 2
     * uses GL_TEXTURE2, inputTextureCoordinate2 and inputImageTexture2.
     */
    public static class GLConfigInfo {
        public int       mTexIndex;

        /**
         * -1 means no texture bound yet; the queued bind runnables act only while it is still -1.
         */
        public int       mFilterSourceTexture             = -1;
        public String    mTextureName;
        public int       mFilterTextureCoordinateAttribute;
        public ByteBuffer      mTextureCoordinatesBuffer;
        public int       mFilterInputTextureUniform ;
        public GLConfigInfo(int texIndex){
            mTexIndex = texIndex;
        }
    }

    public TwoInputFilter(String fragmentShader) {
        this(TWO_INPUT_VERTEX_SHADER, fragmentShader);
    }

    public TwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void addBitmap(final String textureName, final GLConfigInfo configInfo) {
        configInfo.mTextureName = textureName;
        final int texIndex = configInfo.mTexIndex + GLES20.GL_TEXTURE0;
        // A positive cached id is reused in the runnable and its user count raised, e.g. from 1 to
        // 2 when a second filter loads the same name; a missing count starts at 1.
        final int textId = TextureCache.getInstance().getTextureId(textureName);
        if (textId > 0) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    if (configInfo.mFilterSourceTexture == -1) {
                        GLES20.glActiveTexture(texIndex);
                        configInfo.mFilterSourceTexture = textId;
                        Integer users = sCachedTextureUsers.get(textId);
                        sCachedTextureUsers.put(textId, users == null ? 1 : users + 1);
                    }
                }
            });
        } else {
            // Otherwise the bitmap is fetched now and uploaded later only if it is still present
            // and not recycled; the new id is cached under the name with one user.
            final Bitmap bmp = TextureCache.getInstance().getBitmap(textureName);
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    if (configInfo.mFilterSourceTexture == -1 && bmp != null && !bmp.isRecycled()) {
                        GLES20.glActiveTexture(texIndex);
                        configInfo.mFilterSourceTexture = OpenGlUtils.loadTexture(bmp, -1, false);
                        TextureCache.getInstance().addTextureId(textureName, configInfo.mFilterSourceTexture);
                        sCachedTextureUsers.put(configInfo.mFilterSourceTexture, 1);
                    }
                }
            });
        }
    }


    public void addBitmap2(String textureName) {
        addBitmap(textureName, mGLConfigInfo);
    }

    /**
     * Binds a caller-supplied id to slot 2 without recording a user count, so configGLDestory
     * finds no count and deletes it; ids of zero or below queue nothing.
     */
    public void addTexture(String textureName, final int textureId) {
        final GLConfigInfo configInfo = mGLConfigInfo;
        configInfo.mTextureName = textureName;
        final int texIndex = configInfo.mTexIndex + GLES20.GL_TEXTURE0;
        if (textureId > 0) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    if (configInfo.mFilterSourceTexture == -1) {
                        GLES20.glActiveTexture(texIndex);
                        configInfo.mFilterSourceTexture = textureId;
                    }
                }
            });
        }
    }

    /**
     * A cached texture another live filter still binds is kept. Otherwise removing the cache entry
     * makes a later addBitmap with the same name upload again rather than reuse the deleted id.
     */
    protected void configGLDestory(GLConfigInfo configInfo) {
        Integer users = sCachedTextureUsers.remove(configInfo.mFilterSourceTexture);
        // With two filters sharing an id, the first destroy drops the count from 2 to 1 and keeps
        // the texture; the second finds 1 and deletes the texture and its cache entry.
        if (users != null && users > 1) {
            sCachedTextureUsers.put(configInfo.mFilterSourceTexture, users - 1);
        } else {
            int[] textuers = new int[1];
            textuers[0] = configInfo.mFilterSourceTexture;
            GLES20.glDeleteTextures(1, textuers, 0);
            TextureCache.getInstance().removeTextureId(configInfo.mTextureName);
        }
        // Resetting to -1 lets a later addBitmap on this slot bind again.
        configInfo.mFilterSourceTexture = -1;
    }

    /**
     * Must run after the program is linked, since it reads attribute and uniform locations from
     * getProgram().
     */
    protected void configGLInfoInit(GLConfigInfo configInfo) {
        Rotation defaultRotation = Rotation.NORMAL;
        configInfo.mTextureCoordinatesBuffer = getTextureCoordBuffer(defaultRotation, false, false);
        configInfo.mFilterTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate" + configInfo.mTexIndex);
        configInfo.mFilterInputTextureUniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + configInfo.mTexIndex);
        configInfo.mTextureCoordinatesBuffer = getTextureCoordBuffer(defaultRotation, false, false);
    }



    /**
     * The sampler uniform takes the unit number (2), not the GL_TEXTURE2 enum; the buffer is
     * rewound because glVertexAttribPointer reads from its current position, two floats per
     * vertex, tightly packed.
     */
    protected void configGLInfoPre(GLConfigInfo configInfo) {
        GLES20.glEnableVertexAttribArray(configInfo.mFilterTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + configInfo.mTexIndex);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, configInfo.mFilterSourceTexture);
        GLES20.glUniform1i(configInfo.mFilterInputTextureUniform, configInfo.mTexIndex);
        configInfo.mTextureCoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(configInfo.mFilterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,configInfo.mTextureCoordinatesBuffer);
    }


    /**
     * Only slot 2 is set up here; subclasses call this first and then add their own slot.
     */
    @Override
    protected void onDrawArraysPre() {
        configGLInfoPre(mGLConfigInfo);
    }

    @Override
    public void onInit() {
        super.onInit();
        configGLInfoInit(mGLConfigInfo);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        configGLDestory(mGLConfigInfo);
    }
    /**
     * Returns the rotation's coordinates in a direct, native-order buffer, as Android's GLES20
     * pointer calls need.
     */
    public ByteBuffer getTextureCoordBuffer(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] rotatedTexData = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);

        // room for 8 floats (4 texture coordinate pairs)
        ByteBuffer mTextureBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        // 32 bytes hold 8 floats; more floats from getRotation would throw
        // BufferOverflowException.
        FloatBuffer floatBuffer = mTextureBuffer.asFloatBuffer();
        floatBuffer.put(rotatedTexData);
        // Flipping the float view leaves the byte buffer's own position at 0, and the byte buffer
        // is what is returned.
        floatBuffer.flip();
        return mTextureBuffer;
    }

}

/*
 * Extends the three-input filter with a fourth image texture on unit 4. Its vertex shader passes
 * every coordinate set through but applies textureMatrix only to the first. Each lifecycle
 * override calls the parent first and then handles its own slot, so slots 2, 3 and 4 are
 * initialized, bound before drawing and released in that order.
 */
package com.alvevel.reading.glengine.filter.filter;

public class FourInputFilter extends ThreeInputFilter {

    private static final String  FOUR_INPUT_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "attribute vec4 inputTextureCoordinate3;\n" +
            "attribute vec4 inputTextureCoordinate4;\n" +
            "uniform mat4 textureMatrix;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "varying vec2 textureCoordinate3;\n" +
            "varying vec2 textureCoordinate4;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "    textureCoordinate3 = inputTextureCoordinate3.xy;\n" +
            "    textureCoordinate4 = inputTextureCoordinate4.xy;\n" +
            "}";

    /**
     * Own slot with index 4, separate from the private slots the parent classes keep for indices 2
     * and 3.
     */
    private GLConfigInfo mGLConfigInfo = new GLConfigInfo(4);
    public FourInputFilter(String fragmentShader){
        this(FOUR_INPUT_VERTEX_SHADER, fragmentShader);
    }
    public   FourInputFilter(String vertexShader,String fragmentShader){
        super(vertexShader,fragmentShader);
    }
    /**
     * Queues the named bitmap for slot 4, the same way addBitmap2 does for slot 2.
     */
    public void addBitmap4(String texturName){
        addBitmap(texturName,mGLConfigInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        configGLDestory(mGLConfigInfo);
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        configGLInfoPre(mGLConfigInfo);
    }

    @Override
    public void onInit() {
        super.onInit();
        configGLInfoInit(mGLConfigInfo);
    }
}

/*
 * Extends the two-input filter with a third image texture on unit 3, using a vertex shader that
 * passes three coordinate sets and transforms only the first by textureMatrix. Initialization,
 * pre-draw binding and destruction each run the parent's slot-2 work first and then the same steps
 * for slot 3.
 */
package com.alvevel.reading.glengine.filter.filter;

public class ThreeInputFilter extends TwoInputFilter {
    private static final String  THREE_INPUT_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "attribute vec4 inputTextureCoordinate3;\n" +
            "uniform mat4 textureMatrix;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "varying vec2 textureCoordinate3;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "    textureCoordinate3 = inputTextureCoordinate3.xy;\n" +
            "}";

    /**
     * Slot with index 3, matching inputTextureCoordinate3 and inputImageTexture3 in the shaders.
     */
    private GLConfigInfo mGLConfigInfo = new GLConfigInfo(3);
    public ThreeInputFilter(String fragmentShader){
        this(THREE_INPUT_VERTEX_SHADER, fragmentShader);
    }
    public   ThreeInputFilter(String vertexShader,String fragmentShader){
        super(vertexShader,fragmentShader);
    }
    /**
     * Queues the named bitmap into slot 3, reusing a cached texture id when one exists.
     */
    public void addBitmap3(String texturName){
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

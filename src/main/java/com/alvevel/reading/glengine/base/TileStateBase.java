/*
 * Holds the shared fields and state constants of a tile look, with abstract operations that
 * subclasses implement over the uTile float array.
 */
package com.alvevel.reading.glengine.base;

import render.core.ShaderProgram;

public abstract class    TileStateBase {
    final static int STATE_DEF=0;
    final static int STATE_FOCUS=1;
    final static int STATE_PRESSED=2;
    final static int STATE_DISABLE=3;

    //state-> 0, default; 1, focus; 2, pressed; 3, disable
    //uTile[0,1,2,3],position
    //uTile[4,5],offset
    //uTile[6],z depth
    LayerTile tile;

    boolean isDisable;
    boolean isPressed;
    boolean isFocus;

    boolean isSwitch;//可以切换

    int state;
    /**
     * Uniform values; subclasses edit them and then call updateShader to send them.
     */
    float[] uTile;
    String uStr;
    ShaderProgram shader;

    /**
     * Gap added to the second tile's uv offsets while switched.
     */
    float offsetX;
    float offsetY;

    public abstract void    updateCurState();

    public boolean isDisable(){
        return isDisable;
    }

    public String getKey(){
        return  tile.getKey();
    }

    public LayerTile getTile(){
        return tile;
    }

    public  abstract    boolean isVisible();

    public abstract    void    setVisible(boolean isVisible);

    public abstract void    switchTile(boolean switched);

    public abstract void    setDef();

    public abstract void    setDisable(boolean disable);

    public abstract void    setFocus();

    public abstract void    setPressed();

    public abstract void    setOffset(float x,float y);

    /**
     * Uploads the whole array under the uniform name uStr on each call.
     */
    public void    updateShader(){
        shader.setUniform(uStr, uTile);
    }
}

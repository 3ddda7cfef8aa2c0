/*
 * Keeps a tile's eleven-float vertex uniform for offset, rotation, alpha and scale, and uploads
 * the whole array to the shader after every setter call.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.RectF;

import render.core.ShaderProgram;

public class TileVertState  {

	LayerTile tile;

	String uStr;
	ShaderProgram shader;
	float[] uTile;


	public TileVertState(LayerTile tile, String uStr, ShaderProgram shader){
		this.tile=tile;
		this.uStr=uStr;
		this.shader=shader;
		// Layout: 0 to 3 rectangle edges, 4 and 5 offset, 6 z, 7 z-rotation angle, 8 alpha, 9 and
		// 10 scale; it starts unrotated, opaque and unscaled, and nothing is uploaded until a
		// setter runs.
		this.uTile = new float[11];


		RectF rectF=tile.getRecd3d();
		uTile[0]=rectF.left;uTile[1]=rectF.right;
		uTile[2]=rectF.top;uTile[3]=rectF.bottom;
		uTile[4]=0;uTile[5]=0;
		uTile[6]=tile.getZ();uTile[7]=0.0f;
		uTile[8]=1.0f;uTile[9]=1.0f;uTile[10]=1.0f;
	}


	public void setOffset(float x, float y){
			uTile[4]=x;
			uTile[5]=y;
			updateShader();
	}

	public void roateZ(float angle){
		uTile[7]=angle;
		updateShader();
	}

	public void setAlpha(float a){
		uTile[8]=a;
		updateShader();
	}

	public void  setScale(float x,float y){
		uTile[9]=x;
		uTile[10]=y;
		updateShader();
	}

	public void    updateShader(){
		shader.setUniform(uStr, uTile);
	}

	public String getKey(){
		return  tile.getKey();
	}

	public LayerTile getTile(){
		return tile;
	}
}

/*
 * Drives a tile's eight-float shader uniform through default, focus, pressed and disabled looks.
 * Each look rewrites the texture offset slots 4 and 5, and the array is re-uploaded after every
 * change. With a second tile and switching on, each look adds that tile's uv offsets to the fixed
 * gap between the two tiles' uv coordinates. Slot 7 holds both visibility and horizontal progress.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.RectF;

import render.core.ShaderProgram;

public class TileState extends TileStateBase{
	//state-> 0, default; 1, focus; 2, pressed; 3, disable
	//uTile[0,1,2,3],position
	//uTile[4,5],offset
	//uTile[6],z depth
	//uTile[7],visibility or horizontal progress

	float mWidth;

	/**
	 * Optional alternate tile; when it is null, switching stays off.
	 */
	LayerTile tile2;


	public TileState(LayerTile tile, String uStr, ShaderProgram shader){
		this(tile,null,uStr,shader);
	}
	public TileState(LayerTile tile, LayerTile tile2, String uStr, ShaderProgram shader){
		this.tile=tile;
		this.uStr=uStr;
		this.shader=shader;
		this.uTile = new float[8];


		RectF rectF=tile.getRecd3d();
		mWidth=rectF.width();
		uTile[0]=rectF.left;uTile[1]=rectF.right;
		uTile[2]=rectF.top;uTile[3]=rectF.bottom;
		uTile[4]=tile.getUvFocusX();uTile[5]=tile.getUvFocusY();
		uTile[6]=tile.getZ();uTile[7]=1.0f;


		this.tile2=tile2;
		// offsetX and offsetY are the differences of uv entries 0 and 2 between the two tiles;
		// with no second tile they stay 0.
		if(tile2!=null) {
			float[] uv1=tile.getUv();
			float[] uv2=tile2.getUv();
			offsetX=uv2[0]-uv1[0];
			offsetY=uv2[2]-uv1[2];
		}

		// isSwitch is still false here, so this resets slots 4 and 5 from the focus values to 0
		// and uploads the array.
		setDef();

		state=STATE_DEF;
	}

	public boolean isVisible(){
		// Slot 7 is shared with setHoriProgress, so a progress of 0 also reads as not visible.
		return uTile[7]>0?true:false;
	}

	public void setVisible(boolean isVisible){
		if(isVisible) {
			uTile[7] = 1;
		}else{
			uTile[7]=-1;
		}
		updateShader();

		tile.setVisible(isVisible);
	}


	@Override
	public void updateCurState() {
		switch (state){
			case STATE_FOCUS:
				setFocus();
				break;
			case STATE_PRESSED:
				setPressed();
				break;
			// setDisable(true) sets the state to disabled, so falling into setDef returns at its
			// guard and keeps the disabled offsets.
			case STATE_DISABLE:
				setDisable(true);
			case STATE_DEF:
				setDef();
				break;
			default:
				break;
		}
	}

	public void setHoriProgress(float p){
		uTile[7]=p;
		updateShader();
	}


	@Override
	public void switchTile(boolean switched) {
		isSwitch=switched;

		// Keeps the switched branches from reading a null tile2; the new choice only shows at the
		// next look change.
		if(tile2==null){
			isSwitch=false;
		}
	}

	@Override
	public void setDef(){
		if(state==STATE_DISABLE){
			return;
		}
		if(isSwitch==false ) {
			uTile[4] = 0;
			uTile[5] = 0;
		}else{
			uTile[4] =offsetX;
			uTile[5] =offsetY;
		}
		state=STATE_DEF;

		updateShader();
	}


	@Override
	public void setDisable(boolean disable){
		isDisable=disable;
		if(disable==true){
			if(isSwitch==false ) {
				uTile[4] = tile.getUvDisableX();
				uTile[5] = tile.getUvDisableY();
			}else{
				uTile[4] =offsetX+tile2.getUvDisableX();
				uTile[5] =offsetY+tile2.getUvDisableY();
			}

			state=STATE_DISABLE;
			updateShader();
		}else{
			setDef();
		}
	}

	@Override
	public void setFocus() {
		// Checks the disabled flag, not the state field.
		if(isDisable){
			return;
		}
		if(isSwitch==false ) {
			uTile[4] = tile.getUvFocusX();
			uTile[5] = tile.getUvFocusY();
		}else{
			uTile[4] =offsetX+tile2.getUvFocusX();
			uTile[5] =offsetY+tile2.getUvFocusY();
		}

		state=STATE_FOCUS;
		updateShader();
	}

	@Override
	public void setPressed() {
		if(isDisable){
			return;
		}
		if(isSwitch==false ) {
			uTile[4] = tile.getUvPressedX();
			uTile[5] = tile.getUvPressedY();
		}else{
			uTile[4] =offsetX+tile2.getUvPressedX();
			uTile[5] =offsetY+tile2.getUvPressedY();
		}

		state=STATE_PRESSED;
		updateShader();
	}

	@Override
	public void setOffset(float x, float y){
		// Ignored while disabled; the state field is left unchanged.
		if(isDisable){
			return;
		}

		uTile[4]=x;
		uTile[5]=y;
		updateShader();
	}
}

/*
 * Draws a clock of eight cells (digit, digit, colon, digit, digit, colon, digit, digit) on one GL
 * layer, using a single glyph texture. build() first paints the digits 0–9 and a colon side by
 * side into a texture and records each glyph's UV span. It then creates one tile per cell, each
 * mapped to the glyph "0" or to the colon. Changing a digit never remaps a tile: it sends a shader
 * uniform whose last value is the UV shift from "0" to the wanted glyph. Setters must run before
 * build(), and update() or updateAuto() only after it.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextPaint;

import com.alvevel.reading.glengine.util.GLEngineUtils;

import java.util.HashMap;

import render.core.BitmapLoader;

public class DateTile
{
    /**
     * Per-cell state: the tile, its uniform name, and the six values sent to that uniform (z, the
     * tile's 3D left, right, top and bottom, then the UV shift).
     */
    private class Holder
    {
        LayerTile   tile;

        boolean     visible  = true;

        String      text;

        String      uName;

        float[]     uValues = new float[6];

        int         num;

        /**
         * Hiding sends a shift of 100, far outside the -1..1 range that differences of UV
         * coordinates can take. Showing resets the shift to 0, which is the tile's own glyph.
         * Returns early when the state is unchanged, so no uniform is resent.
         */
        public void setVisiblity( boolean visible )
        {
            if( this.visible == visible )
                return;
            this.visible = visible;
            if( visible )
                uValues[5] = 0;
            else
                uValues[5] = 100;
            mGLLayer.getShader().setUniform( uName, uValues );
        }

        /**
         * Negative values show as 0. The shift is the glyph's left U minus that of text ("0"). For
         * example, with a 128-wide texture and 9-pixel digits, num 3 gives 27/128. A hidden cell
         * stores num but still sends 100.
         */
        public void update( int num )
        {
            if( num < 0 )
                num = 0;
            String numStr = "" + num;
            this.num = num;
            if( visible )
            {
                RectF recd2dNum0 = mTexUVMap.get( numStr );
                RectF recd2dNum1 = mTexUVMap.get( text );
                uValues[5] = recd2dNum0.left - recd2dNum1.left;
            }
            else
                uValues[5] = 100;
            mGLLayer.getShader().setUniform( uName, uValues );
        }
    }

    /**
     * Seconds per hour and per minute; mCurTime counts seconds.
     */
    public static final int  HOUR             = 3600;
    public static final int  MINUTE           = 60;

    private static final int DATE_UPDATE      = 0;

    public static final int  ALIGN_LEFT       = 0;
    public static final int  ALIGN_RIGHT      = 1;

    private CanvasTexture    mDateTex;
    /**
     * Maps each glyph string to its UV rect in mDateTex. The map is filled while the texture is
     * drawn, and initLayer and Holder.update read it.
     */
    private HashMap<String, RectF>
                             mTexUVMap        = new HashMap<String, RectF>();

    private float            mTextSize        = 16;
    private int              mTextColor       = Color.BLACK;
    private float            mTextWidth, mTextHeight, mColonWidth;

    /**
     * Cells in display order; indices 2 and 5 are colons and the others are digits.
     */
    private Holder[]         mDateLayer       = new Holder[8];
    private String           mTexName;
    private int              mAlignType       = ALIGN_LEFT;
    private int              mCurTime;
    /**
     * Delay in milliseconds between automatic updates.
     */
    private int              mUpdateTimeStep  = 1000;
    private boolean          mIsRotateLayer   = false;

    private HandlerThread    mHandlerThread;
    private Handler          mHandler;
    private static final String[]
                             DATE_STR         = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", ":" };
    private static final String[]
                             DATE_UNAME       = new String[] { "uHourTen", "uHour", "uHColon", "uMinuteTen", "uMinute", "uMColon", "uSecondTen", "uSecond" };

    private Rect             mRect2d;
    GLLayer                  mGLLayer;
    GLLayerGroup             mGLLayerGroup;
    float                    mZ;
    int                      mRow             = 2;
    int                      mCol             = 2;

    private float            mSortOffset;

    /**
     * <b>Description: 构造</b>
     * 
     * @param rect
     * @param group
     * @param layer
     */
    public DateTile( Rect rect, GLLayerGroup group, GLLayer layer )
    {
        mRect2d = rect;
        mGLLayerGroup = group;
        mGLLayer = layer;
        mZ = mGLLayer.getZ();
    }

    /**
     * <b>Description: 转换rect</b>
     * 
     * @param rect
     * @return
     */
    private RectF chageRect( Rect rect )
    {
        return mGLLayerGroup.reproject2D3DWS( rect );
    }

    /**
     * <b>Description: 初始化字体画布</b>
     */
    private void initDateTex()
    {
        final TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias( true );
        textPaint.setColor( mTextColor );
        textPaint.setTextSize( mTextSize );
        final Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Glyph height from the font metrics; it sets the texture height.
        final float tH = metrics.descent - metrics.ascent;
        float tW = 0;
        final float[] texWArr = new float[DATE_STR.length];
        for( int i = 0; i < DATE_STR.length; i++ )
        {
            // Widths are rounded up so adjacent glyph cells don't overlap. For example, nine-pixel
            // digits and a four-pixel colon total 94 px.
            texWArr[i] = (float)Math.ceil( textPaint.measureText( DATE_STR[i] ) );
            tW += texWArr[i];
        }
        mTextWidth = texWArr[0];
        mTextHeight = tH;
        mColonWidth = texWArr[DATE_STR.length - 1];
        mTexName = "tex_" + hashCode();
        // Texture sides are powers of two, so the 94 px example gives a width of 128.
        final int texW = GLEngineUtils.nextPowerOf2( Math.round( tW ) );
        final int texH = GLEngineUtils.nextPowerOf2( Math.round( tH ) );
        mDateTex = new CanvasTexture( texW, texH )
        {
            @Override
            protected void onDraw( Canvas canvas, Bitmap bm )
            {
                float tTop = 0;
                // Baseline that centres the text vertically within the target rect's height.
                tTop = ( mRect2d.height() - mTextHeight ) / 2 - metrics.ascent;
                // The V extent is the rect's height over the texture height, not the glyph height.
                float tH = 1.0f * mRect2d.height() / texH;
                float tX = 0;
                for( int i = 0; i < DATE_STR.length; i++ )
                {
                    canvas.drawText( DATE_STR[i], tX, tTop, textPaint );
                    RectF recd2d = new RectF();
                    // U coordinates are normalised by the texture width, so in the example "1"
                    // spans 9/128 to 18/128.
                    recd2d.left = tX / texW;
                    recd2d.right = ( tX + texWArr[i] ) / texW;
                    recd2d.top = 0;
                    recd2d.bottom = tH;
                    mTexUVMap.put( DATE_STR[i], recd2d );
                    tX += texWArr[i];
                }
            }
        };
        mDateTex.upload( mTexName );
    }

    /**
     * <b>Description:初始化layer </b>
     */
    private void initLayer()
    {
        // Every digit cell starts on the "0" glyph and every colon cell on the colon glyph; later
        // changes alter only the uniform shift.
        RectF conlonRect0 = mTexUVMap.get( DATE_STR[DATE_STR.length - 1] );
        RectF conlonRect1 = mTexUVMap.get( DATE_STR[0] );
        float[] conlonRecd2d = null, numRecd2d = null;
        numRecd2d = new float[] { conlonRect1.left, conlonRect1.right, conlonRect1.top, conlonRect1.bottom };
        conlonRecd2d = new float[] { conlonRect0.left, conlonRect0.right, conlonRect0.top, conlonRect0.bottom };
        int tX = mRect2d.left;
        int tY0 = mRect2d.top, tY1 = mRect2d.bottom;
        if( mAlignType == ALIGN_RIGHT )
            tX = (int)( mRect2d.right - 6 * mTextWidth - 2 * mColonWidth );
        float[] texCorr = numRecd2d;
        int texWidth = 0;
        final String layerName = "date_" + hashCode();
        for( int i = 0; i < mDateLayer.length; i++ )
        {
            texCorr = numRecd2d;
            // Widths are truncated to whole pixels when placing cells.
            texWidth = (int)mTextWidth;
            // positions 2 and 5 hold the colons
            if( i == 2 || i == 5 )
            {
                texCorr = conlonRecd2d;
                texWidth = (int)mColonWidth;
            }
            Rect rect = new Rect();
            rect.top = tY0;
            rect.bottom = tY1;
            rect.left = tX;
            tX += texWidth;
            rect.right = tX;

            Holder holder = new Holder();
            // The screen rect is reprojected into 3D space by the layer group.
            holder.tile = new LayerTile( layerName + i, chageRect( rect ), mZ, texCorr );
            holder.tile.setTouchable( false );
            holder.tile.setRowAndCol( mRow, mCol );
            holder.text = DATE_STR[0];
            holder.uName = DATE_UNAME[i];
            RectF recd3d = holder.tile.getRecd3d();
            // Initial uniform: z, the tile's 3D bounds, and a shift of 0.
            holder.uValues[0] = holder.tile.getZ();
            holder.uValues[1] = recd3d.left;
            holder.uValues[2] = recd3d.right;
            holder.uValues[3] = recd3d.top;
            holder.uValues[4] = recd3d.bottom;
            holder.uValues[5] = 0;
            mGLLayer.getShader().setUniform( holder.uName, holder.uValues );
            mDateLayer[i] = holder;
            mGLLayer.addLayerTile( holder.tile );
        }
    }

    /**
     * <b>Description: 更新左对齐的时间</b>
     * 
     * @param hour
     * @param minute
     * @param second
     */
    private void updateAlighLeft( int hour, int minute, int second )
    {
        // Under one hour, the left cells show MM:SS and the trailing colon and last two digits are
        // hidden. For example, 125 s shows 02:05.
        if( hour <= 0 )
        {
            mDateLayer[5].setVisiblity( false );
            mDateLayer[6].setVisiblity( false );
            mDateLayer[7].setVisiblity( false );
            mDateLayer[0].update( minute / 10 );
            mDateLayer[1].update( minute % 10 );
            mDateLayer[3].update( second / 10 );
            mDateLayer[4].update( second % 10 );
        }
        else
        {
            mDateLayer[5].setVisiblity( true );
            mDateLayer[6].setVisiblity( true );
            mDateLayer[7].setVisiblity( true );
            mDateLayer[0].update( hour / 10 );
            mDateLayer[1].update( hour % 10 );
            mDateLayer[3].update( minute / 10 );
            mDateLayer[4].update( minute % 10 );
            mDateLayer[6].update( second / 10 );
            mDateLayer[7].update( second % 10 );
        }
    }

    /**
     * <b>Description: 更新右对齐的时间</b>
     * 
     * @param hour
     * @param minute
     * @param second
     */
    private void updateAlighRight( int hour, int minute, int second )
    {
        // Under one hour, the first two digits and the first colon are hidden, so MM:SS stays in
        // cells 3–7 at the right edge.
        if( hour <= 0 )
        {
            mDateLayer[0].setVisiblity( false );
            mDateLayer[1].setVisiblity( false );
            mDateLayer[2].setVisiblity( false );
            mDateLayer[3].update( minute / 10 );
            mDateLayer[4].update( minute % 10 );
            mDateLayer[6].update( second / 10 );
            mDateLayer[7].update( second % 10 );
        }
        else
        {
            mDateLayer[0].setVisiblity( true );
            mDateLayer[1].setVisiblity( true );
            mDateLayer[2].setVisiblity( true );
            mDateLayer[0].update( hour / 10 );
            mDateLayer[1].update( hour % 10 );
            mDateLayer[3].update( minute / 10 );
            mDateLayer[4].update( minute % 10 );
            mDateLayer[6].update( second / 10 );
            mDateLayer[7].update( second % 10 );
        }
    }

    /**
     * Reads text size, colour, alignment and the row and column counts, so the setters for these
     * must run first.
     */
    public DateTile build()
    {
        initDateTex();
        initLayer();
        return this;
    }

    public DateTile setRotateLayer( boolean isRotateLayer )
    {
        mIsRotateLayer = isRotateLayer;
        return this;
    }

    /**
     * Also changes the row and column counts passed to each tile from 2 to 4, so call it before
     * build().
     */
    public DateTile setUR( float ur )
    {
        mGLLayer.setUR( ur );
        mRow = 4;
        mCol = 4;
        return this;
    }

    public DateTile setAlignType( int alignType )
    {
        mAlignType = alignType;
        return this;
    }

    public DateTile setTextColor( int color )
    {
        mTextColor = color;
        return this;
    }

    public DateTile setTextSize( float size )
    {
        mTextSize = size;
        return this;
    }

    public DateTile setCurTime( int time )
    {
        mCurTime = time;
        return this;
    }

    public DateTile setCurTime( int hour, int minute, int second )
    {
        // Example: 1, 2, 5 gives 3725 seconds.
        setCurTime( hour * 3600 + minute * 60 + second );
        return this;
    }

    public DateTile setUpdateTimeStep( int time )
    {
        mUpdateTimeStep = time;
        return this;
    }

    public DateTile update()
    {
        int hour = 0, minute = 0, second = 0;
        // For example, 3725 splits into 1 h, 2 min and 5 s. An alignment other than the two
        // constants updates no cell, but the time still advances.
        hour = mCurTime / HOUR;
        minute = ( mCurTime % HOUR ) / MINUTE;
        second = mCurTime % MINUTE;
        switch( mAlignType )
        {
            case ALIGN_LEFT:
                updateAlighLeft( hour, minute, second );
                break;
            case ALIGN_RIGHT:
                updateAlighRight( hour, minute, second );
                break;
        }
        // Advances one second per call, so with the default 1000 ms step the clock ticks in real
        // time.
        mCurTime++;
        return this;
    }

    public int getTexId()
    {
        // mTexName is set only by build(), so this lookup needs build() first.
        return BitmapLoader.getInstance().getTextureId( mTexName );
    }

    public DateTile updateAuto( long timeOffset )
    {
        // The thread and handler are created on the first call only; later calls just post another
        // message.
        if( null == mHandlerThread )
        {
            mHandlerThread = new HandlerThread( "date group" );
            mHandlerThread.start();
            mHandler = new Handler( mHandlerThread.getLooper() )
            {
                @Override
                public void handleMessage( Message msg )
                {
                    if( msg.what == DATE_UPDATE )
                    {
                        update();
                        // Re-posts itself after each update, so updates repeat every
                        // mUpdateTimeStep ms on the background thread, not the caller's.
                        mHandler.sendEmptyMessageDelayed( DATE_UPDATE, mUpdateTimeStep );
                    }
                }
            };
        }
        // The first update runs after timeOffset milliseconds.
        mHandler.sendEmptyMessageDelayed( DATE_UPDATE, timeOffset );
        return this;
    }

    public String getTexName()
    {
        return mTexName;
    }

    /**
     * Same as the other constructor, but takes z from offset instead of the layer.
     */
    public DateTile( Rect rect, GLLayerGroup group, GLLayer layer, float offset )
    {
        mRect2d = rect;
        mGLLayerGroup = group;
        mGLLayer = layer;
        mZ = offset;
    }
}

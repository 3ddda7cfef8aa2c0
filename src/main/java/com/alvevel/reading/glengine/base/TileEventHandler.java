/*
 * Base listener for a layer's tiles that registers for KEY_OK and KEY_OK_DOWN with OB when
 * constructed. Focus is kept twice: in a static field shared by all handlers and in this handler's
 * own field, both set by setFocusTile. run passes a key event to onTileClick or onTileDown only
 * when this handler set the current shared focus; otherwise KEY_OK goes to onTileClickOuside.
 * onTileFocusChange tells the old tile it lost focus and the new one it gained it.
 */
package com.alvevel.reading.glengine.base;

/**
 * Tile 组事件监听模板,通常用于界面Layer
 * 
 */
public class TileEventHandler implements GLLayer.OnTileListener, OB.OBRunnable {
    /**
     * Shared by every handler, so the last setFocusTile call on any of them decides which handler
     * receives key events.
     */
    protected static LayerTile mSharedFocusTile;
    private LayerTile mFocusTile;

    public TileEventHandler() {
        OB.getInstence().regedit(OB.EventName.KEY_OK, this);
        OB.getInstence().regedit(OB.EventName.KEY_OK_DOWN, this);
    }

    public static synchronized void reset() {
        mSharedFocusTile = null;
    }

    /**
     * 获取当前界面焦点Tile
     */
    public synchronized LayerTile getFocusTile() {
        return mSharedFocusTile;
    }

    /**
     * 本处理器的焦点Tile与全局共享焦点Tile是否为同一个
     */
    public synchronized boolean isSame() {
        // Compares references; when both are null this is true, which is why run also checks for a
        // non-null focus.
        return mSharedFocusTile == mFocusTile;
    }

    @Override
    public boolean onTileClick(LayerTile tile) {
        // The tile's own click listener, if set, is called; the event is then always treated as
        // handled.
        if (null != tile.mOnTileClickListener) {
            tile.mOnTileClickListener.onTileClick(tile);
        }
        return true;
    }

    @Override
    public boolean onTileClickOuside() {
        return false;
    }

    @Override
    public boolean onTileDown(LayerTile tile) {
        return true;
    }

    @Override
    public void onTileFocusChange(GLLayer layer, LayerTile newTile) {
        // 产生两个事件，一个是上一个Tile失去焦点，一个是下一个tile获得焦点
        if (null == mFocusTile) {
            if (null != newTile) {
                newTile.onTileFocusChange(true);
            }
        } else {
            if (null == newTile) {
                mFocusTile.onTileFocusChange(false);
            } else if (!newTile.getKey().equals(mFocusTile.getKey())) {
                mFocusTile.onTileFocusChange(false);
                newTile.onTileFocusChange(true);
            }
        }

        setFocusTile(newTile);
    }

    @Override
    public final boolean run(Object[] args) {// 该方法使用final,间接保护onTileClick
        LayerTile BaseFocus = getFocusTile();

        // The first argument is the event name that OB passes with the event.
        OB.EventName name = (OB.EventName) args[0];
        if (BaseFocus != null && isSame()) {// 当前焦点由本处理器接管
            switch (name) {
            case KEY_OK:
                return onTileClick(BaseFocus);
            case KEY_OK_DOWN:
                return onTileDown(BaseFocus);
            }
        } else if (name == OB.EventName.KEY_OK) {
            return onTileClickOuside();
        }
        return false;
    }

    public synchronized void setFocusTile(LayerTile tile) {
        mSharedFocusTile = tile;
        mFocusTile = tile;
    }

}

/*
 * Binds one subtitle node's text into a SongSubtitlesItemView. The row is marked selected when its
 * bound position equals the position last passed to setSelectedPosition.
 */
package com.alvevel.cartoon.audio.ui;

import android.view.View;

import com.alvevel.business.recycler.RecyclerDataAdapter;
import com.alvevel.cartoon.audio.SubtitlesHelper;

public class SubtitleItemAdapter extends RecyclerDataAdapter {
    private SubtitlesHelper.SubtitleNode subtitle;
    private int position;

    public SubtitleItemAdapter( SubtitlesHelper.SubtitleNode subtitle){
        super(SongSubtitlesItemView.class);
        this.subtitle = subtitle;
    }
    public SubtitleItemAdapter() {
        super(SongSubtitlesItemView.class);
    }

    @Override
    public void bindItemHolder(View part, int position, int size) {
        bindSubtitle((SongSubtitlesItemView) part, position, size);
    }

    /**
     * Defaults to 0, so the row at position 0 shows as selected until setSelectedPosition is
     * called. A new value only shows once a row is bound again, because the setter does not touch
     * boundView.
     */
    private int selectedPosition;
    private SongSubtitlesItemView boundView;
    public void bindSubtitle(SongSubtitlesItemView itemView, int position, int size){
        this.position = position;
        this.boundView = itemView;
        // With no subtitle node, the row gets a one-space text instead of keeping whatever a
        // reused view showed before.
        if (subtitle != null){
            itemView.setText(subtitle.getContent());
        }else {
            itemView.setText(" ");
        }
        itemView.setItemSelected(this.selectedPosition == this.position);

    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }
}

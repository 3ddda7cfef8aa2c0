/*
 * Backs a list view with the shared playlist manager: count and items are read from its list on
 * each call, so rows show whatever list it holds when the view redraws.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalia.daltenix.playlist.controller.AudioPlayListManager;
import com.obvalia.daltenix.playlist.model.PlayableItem;

/**
 * Rows of the audio player's current list, in list order: each item's title, the one playing
 * marked in colour; tapping a row plays that item.
 */
public class PlaylistAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Shared singleton; the adapter keeps no copy of the list, so every method reads the manager's
     * current state.
     */
    private final AudioPlayListManager manager = AudioPlayListManager.getInstance();

    public PlaylistAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return manager.getPlaylist().size();
    }

    @Override
    public Object getItem(int position) {
        return manager.getPlaylist().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is cast straight to TextView, as rows come from the one-line built-in
        // layout.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(((PlayableItem) getItem(position)).getTitle());
        // The play index is compared only when a row is bound, so the highlight updates on the
        // next redraw.
        row.setTextColor(position == manager.getPlayIndex() ? Color.parseColor("#ff5532") : Color.BLACK);
        // The listener is replaced on each bind, so a recycled row plays its new position rather
        // than the one it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.playIndex(position);
            }
        });
        return row;
    }
}

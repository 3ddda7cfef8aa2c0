/*
 * Shows the difficulty levels from the DifficultyManager singleton as a RecyclerView list, one row
 * per level with its name and age range. The constructor converts the manager's difficulties into
 * LevelModel rows once, and binding and item counts read only that snapshot. Each bound row sends
 * its clicks to the listener set through setOnItemClickListener, if there is one.
 */
package com.obvalia.daltenix.main.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.daltenix.base.model.DifficultyInfo;
import com.obvalia.daltenix.list.model.LevelModel;

import app.ids.LayoutIds;
import res.ResourceIds;
import app.daltenix.level.DifficultyManager;

import java.util.ArrayList;
import java.util.List;

public class BookMainLevelAdapter extends RecyclerView.Adapter<BookMainLevelAdapter.LevelViewHolder> {
    private List<LevelModel> levels;
    private OnItemClickListener listener;
    private LayoutInflater inflater;

    class LevelViewHolder extends RecyclerView.ViewHolder {
        TextView levelText;
        TextView ageText;

        LevelViewHolder(View itemView) {
            super(itemView);
            levelText = itemView.findViewById(ResourceIds.level);
            ageText = itemView.findViewById(ResourceIds.ageTv);
        }

        public void bind(LevelModel levelModel) {
            levelText.setText(levelModel.level);
            ageText.setText(levelModel.ageRange);
        }
    }

    public BookMainLevelAdapter() {
        loadLevels();
    }

    private LevelModel toLevelModel(DifficultyInfo info) {
        // Each row starts with isSelect cleared, so no level appears selected at first.
        LevelModel model = new LevelModel(info.getName(), info.getmRange(), info.getDifficulty());
        model.isSelect = false;
        return model;
    }

    private List<LevelModel> toLevelModels(List<DifficultyInfo> difficultyInfos) {
        // A null source list gives an empty list.
        if (difficultyInfos == null) {
            return new ArrayList<>();
        }

        List<LevelModel> newList = new ArrayList<>();
        for (int i = 0; i < difficultyInfos.size(); i++) {
            newList.add(toLevelModel(difficultyInfos.get(i)));
        }

        return newList;
    }

    private void loadLevels() {
        // getItemCount and binding both read this list without a null check, so it must never be
        // null; toLevelModels returns an empty list when the manager gives null.
        levels = toLevelModels(DifficultyManager.getInstance().getDifficulties());
    }

    @Override
    public void onBindViewHolder(@NonNull LevelViewHolder holder, int position) {
        LevelModel model = levels.get(position);
        holder.bind(model);
        // The listener field is read when the click happens, so a listener set after binding still
        // gets clicks; the position passed is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(position, model);
                }
            }
        });
    }

    @NonNull
    @Override
    public LevelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the first parent's context and is reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new LevelViewHolder(inflater.inflate(LayoutIds.daltenix_main_level_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    /**
     * Passing null stops click delivery, since onClick checks the listener for null.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, LevelModel model);
    }
}

/*
 * Lists difficulty levels from DifficultyCache in a RecyclerView and passes taps to an optional
 * listener. The constructor converts the cache's DifficultyInfo entries to LevelModel objects
 * once. Each row is inflated from a layout, sized from the device height, bound with the level
 * name and age range, and given a click handler in bindLevel.
 */
package com.obvalia.daltenix.main.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.daltenix.base.model.DifficultyInfo;
import com.obvalia.daltenix.list.controller.DifficultyCache;
import com.obvalia.daltenix.list.model.LevelModel;

import java.util.ArrayList;
import java.util.List;

import app.util.AppContextHolder;
import app.util.DeviceUtils;
import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;

public class LevelAdapter extends RecyclerView.Adapter {

    private List<LevelModel> levels;

    private OnLevelClickListener listener;

    public LevelAdapter() {
        loadLevels();
    }

    private LevelModel toLevelModel(DifficultyInfo info) {
        LevelModel model = new LevelModel(info.getName(), info.getmRange(), info.getDifficulty());
        model.isSelect = false;
        return model;
    }

    /**
     * Returns null for a null input, which getItemCount treats as zero rows. Otherwise each entry
     * becomes a new model with isSelect set to false, in the same order.
     */
    private List<LevelModel> toLevelModels(List<DifficultyInfo> infos) {
        if (infos == null) {
            return null;
        }
        List<LevelModel> models = new ArrayList<>();
        for (int i=0; i<infos.size(); i++) {
            models.add(toLevelModel(infos.get(i)));
        }
        return models;
    }

    /**
     * Read once at construction; later changes to the cache are not seen by this adapter.
     */
    private void loadLevels() {
        levels = toLevelModels(DifficultyCache.getInstance().getDifficulties());
    }

    class LevelViewHolder extends RecyclerView.ViewHolder {

        TextView levelView;

        TextView ageRangeView;

        ViewGroup container;

        LevelViewHolder(View itemView) {
            super(itemView);
            this.levelView = itemView.findViewById(ResourceIdsNine.tvLevel);
            this.ageRangeView = itemView.findViewById(ResourceIdsNine.tvAgeRange);
            this.container = itemView.findViewById(ResourceIdsNine.levelContainer);
            // Row height follows the device height. For a 1920-pixel height, 1920 × 342 / 375 =
            // 1751.04, and times 0.215 that gives 376.47, which the cast truncates to 376 pixels.
            int height = (int) (DeviceUtils.getDeviceHeight(AppContextHolder.getAppContext()) * 342f / 375f * 0.215);
            container.getLayoutParams().height = height;
        }

        public void bind(LevelModel model) {
            levelView.setText(model.level);
            ageRangeView.setText(model.ageRange);
        }
    }

    private LayoutInflater inflater;

    /**
     * Captures the position and model at bind time. The listener field is read on each tap, so
     * setting it after binding still takes effect.
     */
    public void bindLevel(LevelViewHolder holder, final int position) {
        final LevelModel model = levels.get(position);
        holder.bind(model);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLevelClick(position, model);
                }
            }
        });

    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new LevelViewHolder(inflater.inflate(ResourceIdsSeven.itemLevel, parent, false));
    }

    public void setListener(OnLevelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return levels == null ? 0 : levels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLevel((LevelViewHolder) holder, position);
    }

    public interface OnLevelClickListener {
        void onLevelClick(int index, LevelModel model);
    }
}

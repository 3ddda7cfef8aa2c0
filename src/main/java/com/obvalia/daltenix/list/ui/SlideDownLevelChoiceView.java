/*
 * Panel holding a three-column grid of levels that slides in from above and back out by animating
 * translationY between minus its height and 0. The animators are built on a message posted by
 * setLevelModels, by which time getHeight has been measured; show and hide depend on them.
 * Selection lives in each LevelModel's isSelect flag plus selectedModel, and the adapter holds
 * levelModels itself, so in-place edits reach it directly. Taps and the first binding of a
 * preselected row both go to the OnLevelClickListener, with a model for taps and null for the
 * binding.
 */
package com.obvalia.daltenix.list.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.daltenix.list.model.LevelModel;

import java.util.ArrayList;
import java.util.List;

import core.AppConfig2;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.ResourceIdsNine;
import app.ids.StringIds;
public class SlideDownLevelChoiceView extends ConstraintLayout {

    private Context context;

    private RecyclerView recyclerView;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    private LevelAdapter adapter;
    /**
     * The same list object the adapter reads, so it is only ever changed in place.
     */
    private List<LevelModel> levelModels = new ArrayList<>();
    /**
     * Row currently treated as selected; set by taps and by binding a row whose flag is already
     * set.
     */
    private LevelModel selectedModel = null;
    private OnLevelClickListener onItemClickListener;

    /**
     * Set true by the animator listeners when a slide starts and false when it ends.
     */
    private boolean animating = false;

    public SlideDownLevelChoiceView(Context context) {
        this(context, null);
    }

    public SlideDownLevelChoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDownLevelChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(AppConfig2.slideDownLevelChoiceLayout, this, true);
        recyclerView = findViewById(ResourceIdsNine.levelRecyclerView);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
        adapter = new LevelAdapter();
        adapter.setLevels(levelModels);
        recyclerView.setAdapter(adapter);

        setBackgroundResource(DrawableIds.levelChoiceBackground);
        setClickable(true);
        setFocusable(true);
    }

    /**
     * Heights are captured now: with a 600 px panel, show runs from -600 to 0 and hide from 0 to
     * -600. Each setLevelModels call rebuilds both animators.
     */
    private void initAnimators() {
        showAnimator = ObjectAnimator.ofFloat(this, "translationY", -getHeight(), 0F);
        showAnimator.addListener(new SlideDownShowListener(this));
        hideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0F, -getHeight());
        hideAnimator.addListener(new SlideDownHideListener(this));

    }

    public boolean isAnimating() {
        return animating;
    }

    void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Becomes true as soon as a show starts and false only when a hide ends.
     */
    public boolean isExpanded() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Relies on initAnimators having already run.
     */
    public void show() {
        showAnimator.start();
    }

    /**
     * A null list leaves the current levels in place.
     */
    public void setLevelModels(List<LevelModel> list) {
        if (list == null) {
            return;
        }
        levelModels.clear();
        levelModels.addAll(list);
        adapter.notifyDataSetChanged();
        post(SlideDownLevelChoiceView.this::initAnimators);
    }

    public void setOnBookLevelItemClick(OnLevelClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * index must be 0 or more; an index past the end, including any index on an empty list, is
     * ignored. Scrolling brings the row into view, where binding reports it.
     */
    public void setSelectItem(int index) {
        if (index > levelModels.size() - 1) {
            return;
        }
        recyclerView.scrollToPosition(index);
        // The previous model's flag is cleared and the new one set here. selectedModel is updated
        // when the row is next bound.
        if (selectedModel != null && selectedModel != levelModels.get(index)) {
            selectedModel.isSelect = false;
        }
        levelModels.get(index).isSelect = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until initAnimators has run.
     */
    public void hide() {
        if(hideAnimator == null) return;
        hideAnimator.start();
    }

    public interface OnLevelClickListener {
        void onLevelClick(int index, LevelModel model);
    }

    class LevelAdapter extends RecyclerView.Adapter {
        private List<LevelModel> levels;
        private LayoutInflater inflater;
        /**
         * Clears the previous flag before setting the new one so the old row loses its highlight;
         * the full refresh rebinds both rows.
         */
        private void onItemClick(int index, View v) {
            if(selectedModel != null) {
                selectedModel.isSelect = false;
            }
            selectedModel = levelModels.get(index);
            selectedModel.isSelect = true;
            dispatchItemSelected(index, selectedModel);
            notifyDataSetChanged();
        }

        private void dispatchItemSelected(int index, LevelModel model) {
            if (onItemClickListener != null) {
                onItemClickListener.onLevelClick(index, model);
            }
        }

        public void bindItem(LevelViewHolder holder, int position) {
            LevelModel model = levels.get(position);
            holder.bind(model);
            // Binding a selected row that is not yet selectedModel makes it selectedModel and
            // reports it to the listener with a null model, as no row was clicked; rebinding the
            // current selection reports nothing.
            if(model.isSelect && selectedModel != model) {
                selectedModel = model;
                dispatchItemSelected(position, null);
            }
            // The listener captures position at bind time; each notifyDataSetChanged rebinds the
            // rows and renews it.
            holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        }

        @NonNull
        @Override
        public LevelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The inflater is taken once from the first parent and reused for later rows.
            if(inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());

            }
            View view = inflater.inflate(AppConfig2.levelItemLayout,parent,false);
            return new LevelViewHolder(view);
        }

        public void setLevels(List<LevelModel> list) {
            this.levels = list;
        }

        @Override
        public int getItemCount() {
            return levels.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((LevelViewHolder) holder, position);
        }
    }

    class LevelViewHolder extends RecyclerView.ViewHolder {
        private TextView levelView;
        private TextView ageRangeView;

        LevelViewHolder(View itemView) {
            super(itemView);
            levelView = itemView.findViewById(ResourceIdsNine.levelText);
            ageRangeView = itemView.findViewById(ResourceIdsNine.ageRangeText);
        }

        /**
         * Both branches set the background and both text colors because holders are recycled
         * across rows in either state.
         */
        public void bind(LevelModel model) {
            String level = String.format(context.getResources().getString(StringIds.levelFormat), model.level);
            levelView.setText(level);
            ageRangeView.setText(model.ageRange);
            if(model.isSelect) {
                itemView.setBackgroundResource(DrawableIds.levelItemSelected);
                levelView.setTextColor(Color.WHITE);
                ageRangeView.setTextColor(Color.WHITE);
            } else {
                itemView.setBackgroundResource(DrawableIds.levelItemNormal);
                levelView.setTextColor(ContextCompat.getColor(getContext(),ColorIds.levelText));
                ageRangeView.setTextColor(ContextCompat.getColor(getContext(),ColorIds.ageRangeText));
            }
        }
    }
}

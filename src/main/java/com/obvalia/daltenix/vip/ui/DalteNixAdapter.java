/*
 * Binds a list of VIP picture books to grid cells, each showing a BookView cover and a difficulty
 * label. newView reuses a recycled cell through the ViewHolder in its tag and sizes the cover to
 * the shared LevelBookSize width. It loads the cover only when the URL changed and attaches a
 * click handler. That handler reports an analytics event, dispatches the book through
 * ActionDispatcher and, once the action is handled, opens the VIP detail screen.
 */
package com.obvalia.daltenix.vip.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import action.ActionDispatcher;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.base.model.LevelBookSize;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;

import app.ids.LayoutIds;
import app.ids.ViewIds;
public class DalteNixAdapter extends BaseListAdapter {

  /**
   * Supplies the cover width applied to every cell; the same instance is read on each bind.
   */
  private LevelBookSize bookSize;

  DalteNixAdapter(Context context, BaseList data, LevelBookSize bookSize) {
    super(context, data);
    this.bookSize = bookSize;
  }

  @Override
  protected View newView(int i, View convertView, ViewGroup parent) {
    ViewHolder holder;

    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(LayoutIds.vipBookItem, parent, false);
      // A holder is created only for freshly inflated cells; recycled cells already carry one in
      // their tag, which is read back just below.
      holder = new ViewHolder();
      holder.bookView = convertView.findViewById(ViewIds.bookView);
      holder.levelText =
          (TextView) convertView.findViewById(ViewIds.levelText);
      convertView.setTag(holder);
    }

    holder = (ViewHolder) convertView.getTag();
    // The cast requires every item in the backing list to be a DalteNix.
    DalteNix book= (DalteNix) getItem(i);
    // Width is written only when it differs from the target, so a recycled cell already at the
    // right size is left alone.
    if (holder.bookView.getWidth() != bookSize.bookWidth) {
      holder.bookView.setWidth(bookSize.bookWidth);
    }

    holder.levelText.setText(book.getDifficultyName());
    // coverUrl remembers what a recycled holder already shows, so the same cover is not reloaded.
    // The old bitmap is cleared first so the previous book's cover does not flash. A null thumb
    // clears whatever cover the recycled view had.
    if (book.getCoverThumb() == null) {
      holder.bookView.setBookCoverBitmap(null);
      holder.coverUrl = null;
    } else if (!book.getCoverThumb().equals(holder.coverUrl)) {
      holder.bookView.setBookCoverBitmap(null);
      holder.bookView.setBookCover(book.getCoverThumb());
      holder.coverUrl = book.getCoverThumb();
    }
    holder.bookView.setShowLevelTextLevel(true);
    BookView.HintConfig bookHintConfig = new BookView.HintConfig(book);
    holder.bookView.setBookHintConfig(bookHintConfig);
    // A new listener is attached on every bind so a recycled cell opens the book now at this
    // position, not the one it showed before.
    holder.bookView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UMAnalyticsHelper.reportEvent(context, "VIP_Pic", "点击绘本封面");
        // Action code 20 is passed with the book; the detail screen is launched only from
        // onHandled, so nothing opens unless the dispatcher calls back.
        ActionDispatcher.getInstance().dispatch(context, 20,
            book, new ActionDispatcher.ActionCallback() {
              @Override
              public void onHandled() {
                DalteNixDetailActivity.launchForVip(context, book.isVipBook(), book.getBookId(), 0, 0L);
              }
            });
      }
    });
    return convertView;
  }

  /**
   * Per-cell cache of the child views plus the cover URL last shown, kept in the cell's tag.
   */
  private class ViewHolder {
    BookView bookView;
    TextView levelText;
    String coverUrl;
  }
}

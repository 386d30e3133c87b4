/*
 * Adds full-width footer rows to a GridView by wrapping whatever adapter is set in FooterAdapter.
 * The wrapper pads the last item row with blank cells, then gives each footer a whole row: the
 * footer sits in the row's first cell inside a FullWidthLayout, with blanks in the remaining
 * cells. addFooterView and setAdapter share mFooterViews and mFooterAdapter. The wrapper forwards
 * the wrapped adapter's change events and is unregistered when it is replaced.
 */
package com.dratelor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView that can show footer views below its items, each footer across the full width.
 */
public class GridViewWithHeaderAndFooter extends GridView {
	private ArrayList<View> mFooterViews = new ArrayList<View>();
	private FooterAdapter mFooterAdapter;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Adds a footer below the items; call it before setAdapter.
	 */
	public void addFooterView(View v) {
		// When an adapter is already set, notifying makes the grid recount its cells so the new
		// footer row appears.
		mFooterViews.add(v);
		if (mFooterAdapter != null) {
			mFooterAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mFooterAdapter != null) {
			// Unregisters the old wrapper from its adapter, so the previous adapter stops
			// notifying a wrapper that is no longer shown.
			mFooterAdapter.release();
		}
		mFooterAdapter = adapter == null ? null : new FooterAdapter(adapter);
		super.setAdapter(mFooterAdapter);
	}

	private int columns() {
		int columns = getNumColumns();
		// A column count of 0 or less is treated as 1, so the divisions in FooterAdapter never
		// divide by zero.
		return columns > 0 ? columns : 1;
	}

	/**
	 * The items, then blank cells up to the end of the row, then one row per footer: the footer
	 * in the first cell (measured as wide as the grid) and blank cells after it.
	 */
	private class FooterAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;
		private final DataSetObserver mObserver;

		FooterAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};
			mAdapter.registerDataSetObserver(mObserver);
		}

		void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		private int itemRowsCount() {
			int count = mAdapter.getCount();
			int columns = columns();
			// Rounds the item count up to whole rows. 7 items in 3 columns give (7 + 2) / 3 * 3 =
			// 9 cells, and positions 7 and 8 are blanks.
			return (count + columns - 1) / columns * columns;
		}

		@Override
		public int getCount() {
			// With 7 items, 3 columns and 2 footers this is 9 + 6 = 15 cells, and the footers take
			// positions 9 and 12.
			return itemRowsCount() + mFooterViews.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Blank and footer cells are never enabled, which is why areAllItemsEnabled returns
			// false.
			return position < mAdapter.getCount() && mAdapter.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			if (position < mAdapter.getCount()) {
				return mAdapter.getItemViewType(position);
			}
			// 空白格和页脚不复用
			return IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < mAdapter.getCount()) {
				return mAdapter.getView(position, convertView, parent);
			}
			int rowsCount = itemRowsCount();
			int columns = columns();
			// A footer is placed in the first cell of its row. With 9 item cells and 3 columns,
			// position 12 gives (12 - 9) % 3 == 0 and footer index (12 - 9) / 3 = 1.
			if (position >= rowsCount && (position - rowsCount) % columns == 0) {
				View footer = mFooterViews.get((position - rowsCount) / columns);
				// A view can have only one parent, so the footer is detached from any wrapper
				// built by an earlier getView call before it is added to a new one.
				if (footer.getParent() instanceof ViewGroup) {
					((ViewGroup) footer.getParent()).removeView(footer);
				}
				FullWidthLayout layout = new FullWidthLayout(getContext());
				layout.addView(footer);
				return layout;
			}
			View blank = new View(getContext());
			blank.setVisibility(INVISIBLE);
			// Blanks below rowsCount only pad the last item row and keep no minimum height. For
			// later positions the footer index is the same row's footer: position 13 with 9 item
			// cells and 3 columns uses footer (13 - 9) / 3 = 1.
			if (position >= rowsCount) {
				// 与同行页脚等高
				View footer = mFooterViews.get((position - rowsCount) / columns);
				blank.setMinimumHeight(footer.getMeasuredHeight());
			}
			return blank;
		}
	}

	/**
	 * Measures its child across the whole grid width.
	 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid's own measured width minus its padding rather than the one-column
			// width passed in. While the grid has no positive measured width, the given spec is
			// kept.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

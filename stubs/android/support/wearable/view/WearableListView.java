/*
 * Stand-in for the Wear support library's WearableListView (not served): a vertical list that makes
 * a row per item through the adapter, tells the click listener of a tapped row, and centres the row
 * that scrollToPosition names, telling the rows which one is centred.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class WearableListView extends ScrollView {

    public abstract static class Adapter {
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public interface ClickListener {
        void onClick(ViewHolder viewHolder);

        /**
         * This stub never calls it, even on a tap above the first row.
         */
        void onTopEmptyRegionClick();
    }

    public interface OnCenterProximityListener {
        void onCenterPosition(boolean animate);

        void onNonCenterPosition(boolean animate);
    }

    private final LinearLayout rows;
    private ClickListener clickListener;
    // The row to centre at the next layout, or -1.
    private int pendingCentre = -1;

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    /**
     * Every row is made and bound once here, always with view type 0, and never recycled, unlike
     * the library's RecyclerView-based list, so a change to the adapter shows only after
     * setAdapter is called again.
     */
    public void setAdapter(Adapter adapter) {
        rows.removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            final ViewHolder holder = adapter.onCreateViewHolder(rows, 0);
            adapter.onBindViewHolder(holder, position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClick(holder);
                    }
                }
            });
            rows.addView(holder.itemView);
        }
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void scrollToPosition(int position) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof OnCenterProximityListener) {
                if (i == position) {
                    ((OnCenterProximityListener) row).onCenterPosition(false);
                } else {
                    ((OnCenterProximityListener) row).onNonCenterPosition(false);
                }
            }
        }
        pendingCentre = position;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pendingCentre >= 0 && pendingCentre < rows.getChildCount()) {
            View row = rows.getChildAt(pendingCentre);
            scrollTo(0, row.getTop() + row.getHeight() / 2 - getHeight() / 2);
            pendingCentre = -1;
        }
    }
}

/*
 * Shows a scrollable wearable list of animation entries, loaded as a JSON array by
 * WatchUtils.loadPalettes, and returns the tapped entry's id to the caller. onCreate attaches a
 * ListViewAdapter. The adapter binds each JSON object's name and its "_thumbz" bitmap into a
 * ListViewRowView and stores the object's "id" as the row's tag. onClick reads that tag back into
 * an "animId" result extra. Rows grow and brighten when centered and shrink and dim otherwise.
 */
package com.priretec.animatedwatchface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnimActivity extends Activity implements WearableListView.ClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colors);

        JSONArray anims = WatchUtils.loadPalettes(getApplicationContext());

         // Get the list component from the layout of the activity
        WearableListView listView = (WearableListView) findViewById(R.id.wearable_list_view);

        // Assign an adapter to the list
        listView.setAdapter(new ListViewAdapter(this, anims));
        listView.setClickListener(this);

        // get active index and scroll
        int animId = getIntent().getIntExtra("animId", 1);
        // The incoming id is treated as one-based: animId 3 scrolls to position 2. This only lands
        // on the right row if the entry with id N sits at array index N-1.
        listView.scrollToPosition(animId-1);
    }

    // The following code ties gestures on the list items to movement within the application
    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        Intent data = new Intent();
        // The tag is the Integer parsed from the entry's "id" in onBindViewHolder, so the result
        // carries that id rather than the list position.
        data.putExtra("animId", (Integer) viewHolder.itemView.getTag());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Required by ClickListener; taps above the first item do nothing.
     */
    @Override
    public void onTopEmptyRegionClick() {}

    /**
     * Each adapter position maps directly to the JSON object at the same index of the array.
     */
    public class ListViewAdapter extends WearableListView.Adapter {
        private JSONArray mDataset;
        private Context context;

        public ListViewAdapter(Context context, JSONArray dataset) {
            this.context = context;
            mDataset = dataset;
        }

        @Override
        public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WearableListView.ViewHolder(new ListViewRowView(context));
        }

        @Override
        public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
            ListViewRowView itemView = (ListViewRowView)holder.itemView;
            context.getDrawable(R.drawable.wl_circle);

            // These defaults leave the row with empty text and no image when a field is missing,
            // because the image and text are still set after a caught JSONException.
            String name = "";
            Bitmap circleBmp = null;
            try {
                JSONObject item = mDataset.getJSONObject(position);
                name = item.getString("name");
                circleBmp = WatchUtils.getAnimBmp(getResources(), item.getString("anim")+"_thumbz", getApplicationContext());

                // The id is stored as a string in the JSON and parsed here. A non-numeric value
                // throws NumberFormatException, which this catch does not handle.
                itemView.setTag(Integer.valueOf(item.getString("id")));
            }catch(JSONException e){e.printStackTrace();}

            itemView.getImage().setImageBitmap(circleBmp);
            itemView.getText().setText(name);
        }

        @Override
        public int getItemCount() {
            // The row count equals the array length, so an empty array shows an empty list.
            return mDataset.length();
        }
    }

    /**
     * A row inflated from a layout. WearableListView calls the center and non-center callbacks as
     * the row scrolls into or out of the middle.
     */
    public class ListViewRowView extends FrameLayout implements WearableListView.OnCenterProximityListener {
        private ImageView image;
        private TextView text;

        public ListViewRowView(Context context) {
            super(context);
            View.inflate(context, R.layout.wearablelistview_image_text_item, this);
            image = (ImageView) findViewById(R.id.image);
            text = (TextView) findViewById(R.id.text);
        }

        @Override
        public void onCenterPosition(boolean animate) {
            // A centered row scales to 1.2 at full opacity over 200 ms. The animate flag is
            // ignored, so the change is always animated.
            image.animate().scaleX(1.2f).scaleY(1.2f).alpha(1.0f).setDuration(200);
            text.animate().scaleX(1.2f).scaleY(1.2f).alpha(1.0f).setDuration(200);
        }

        @Override
        public void onNonCenterPosition(boolean animate) {
            // Reverts to normal size and dims to 0.6 alpha, so the centered row stands out.
            image.animate().scaleX(1f).scaleY(1f).alpha(0.6f).setDuration(200);
            text.animate().scaleX(1f).scaleY(1f).alpha(0.6f).setDuration(200);
        }

        public ImageView getImage() {
            return image;
        }

        public TextView getText() {
            return text;
        }
    }
}

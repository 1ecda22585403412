/*
 * Adapter for the draggable list of ActionBarListEntry rows, built on DragItemAdapter. Each row
 * shows an icon, a title and a checkbox. Checkbox changes are written straight into the entry
 * objects in the adapter's item list, so that list carries both the drag order and the enabled
 * flags. The layout and drag-handle ids come from the constructor and are passed to every
 * ViewHolder.
 */
package me.tellano;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class UIActbarChangerAdapter extends DragItemAdapter<ActionBarListEntry, UIActbarChangerAdapter.ViewHolder> {
    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;

    public UIActbarChangerAdapter(ArrayList<ActionBarListEntry> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        // setItemList hands the given list to the base class, and the code reads it back as
        // mItemList.
        setItemList(list);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The drawable resource id serves as the stable row id. Each entry therefore needs a
        // distinct image id, or two rows share an id.
        return mItemList.get(position).getImageId();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.isEnabled.setChecked(mItemList.get(position).isEnabled());
        // A new listener is attached on every bind, because a recycled holder may now show a
        // different entry.
        holder.isEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The row's current position: a drag moves rows without binding them again.
                ActionBarListEntry item = mItemList.get(holder.getAdapterPosition());
                item.setEnabled(isChecked);
            }
        });
        // This drawable id is the same one getUniqueItemId returns.
        holder.icon.setImageResource(mItemList.get(position).getImageId());
        holder.title.setText(mItemList.get(position).getTitle());
    }

    /**
     * The views are found by resource name. The grab-handle id and the long-press flag are passed
     * to the base holder. As an inner class, it reads those values from the adapter instance.
     */
    class ViewHolder extends DragItemAdapter.ViewHolder {
        public ImageView icon;
        public TextView title;
        public CheckBox isEnabled;

        public ViewHolder(View itemView) {
            super(itemView, mGrabHandleId, mDragOnLongPress);
            Context context = itemView.getContext();
            icon = itemView.findViewById(context.getResources().getIdentifier("icon", "id", context.getPackageName()));
            title = itemView.findViewById(context.getResources().getIdentifier("title","id", context.getPackageName()));
            isEnabled = itemView.findViewById(context.getResources().getIdentifier("isEnabled", "id", context.getPackageName()));
        }
    }
}

/*
 * Shows navigation bar tabs as drag-sortable rows whose layout and grab handle come from the
 * caller. Each row's checkbox writes straight into the ListEntry object it shows, so the caller's
 * entries hold the user's choices.
 */
package me.tellano;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

/**
 * Drag-sortable rows for navigation bar tabs, each with the tab's name and an enabled checkbox.
 */
public class UINavbarChangerAdapter extends DragItemAdapter<ListEntry, UINavbarChangerAdapter.ViewHolder> {
    /**
     * The layout, handle view id and long-press mode are stored for the ViewHolder constructor,
     * which reads them on every row it creates.
     */
    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;

    public UINavbarChangerAdapter(ArrayList<ListEntry> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        setItemList(list);
    }

    @Override
    public long getUniqueItemId(int position) {
        // Each tab appears once, so its place in the enum tells rows apart.
        return mItemList.get(position).getItem().ordinal();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The checkbox is set from the entry on every bind because holders are recycled and still
        // show the previous row's checked state.
        holder.isEnabled.setChecked(mItemList.get(position).isEnabled());
        holder.isEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The row's current position: a drag moves rows without binding them again.
                mItemList.get(holder.getAdapterPosition()).setEnabled(isChecked);
            }
        });
        // The tab's constant name is shown as it is; no display label is looked up.
        holder.title.setText(mItemList.get(position).getItem().name());
    }

    /**
     * Row views are found by resource name at runtime, so the inflated layout must hold views with
     * the ids icon, title and isEnabled in the running package.
     */
    class ViewHolder extends DragItemAdapter.ViewHolder {
        public TextView title;
        public CheckBox isEnabled;

        public ViewHolder(View itemView) {
            // The super constructor wires up the grab handle and the long-press drag. It reads the
            // adapter's fields, which this inner class can reach.
            super(itemView, mGrabHandleId, mDragOnLongPress);
            Context context = itemView.getContext();
            // The icon view is hidden, so a tab row shows only text.
            itemView.findViewById(context.getResources().getIdentifier("icon", "id", context.getPackageName())).setVisibility(View.GONE);
            title = itemView.findViewById(context.getResources().getIdentifier("title", "id", context.getPackageName()));
            isEnabled = itemView.findViewById(context.getResources().getIdentifier("isEnabled", "id", context.getPackageName()));
        }
    }
}

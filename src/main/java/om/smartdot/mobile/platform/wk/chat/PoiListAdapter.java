/*
 * Shows place search results as rows with a title above a snippet, and tracks one selected row,
 * which gets a highlight background. The owner fills the list with setItems, reads the choice with
 * getSelected, and learns of taps through the listener. A tap moves the selection, redraws every
 * row, then passes the tapped item to the listener.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点列表（名称和地址），选中的一行高亮
 */
class PoiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    interface OnPoiClickListener {
        void onPoiClick(PoiItem item);
    }

    private final List<PoiItem> items = new ArrayList<>();
    private final OnPoiClickListener listener;
    /**
     * Index into items of the highlighted row, or -1 when no row is selected.
     */
    private int selected = -1;

    PoiListAdapter(OnPoiClickListener listener) {
        this.listener = listener;
    }

    void setItems(List<PoiItem> list, int selected) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // An empty list always resets the selection to -1. Otherwise the caller's index is kept
        // exactly as given.
        this.selected = items.isEmpty() ? -1 : selected;
        notifyDataSetChanged();
    }

    PoiItem getSelected() {
        return selected < 0 ? null : items.get(selected);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(32, 24, 32, 24);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // onBindViewHolder finds the two labels by child position, 0 for the title and 1 for the
        // snippet, so this order must stay.
        row.addView(new TextView(parent.getContext()));
        row.addView(new TextView(parent.getContext()));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PoiItem item = items.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        ((TextView) row.getChildAt(0)).setText(item.getTitle());
        ((TextView) row.getChildAt(1)).setText(item.getSnippet());
        row.setBackgroundColor(position == selected ? 0xFFE8F1FB : Color.WHITE);
        row.setOnClickListener(v -> {
            // The position is read when the click happens, because rows are reused and the row may
            // have moved since it was bound.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            selected = pos;
            // Only binding sets the background colour, so every row is redrawn to clear the old
            // highlight and paint the new one.
            notifyDataSetChanged();
            listener.onPoiClick(items.get(selected));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

/*
 * Binds each text chunk to a row and attaches a ZoomTextView helper to it. The latest size
 * reported by any helper is stored in textSize and applied in pixels to rows as they are attached
 * to the window, so rows scrolled into view match the zoom.
 */
package om.smartdot.mobile.platform.wk.office.preview;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.office.preview.view.ZoomTextView;

public class PreviewTxtAdapter extends RecyclerView.Adapter<PreviewTxtAdapter.ViewHolder> {
    private ArrayList<String> list;
    private notifyItem notifyItem;
    /**
     * A value of -1 means no zoom has happened yet. Only values above zero are applied, so rows
     * keep the layout's size until a zoom reports one.
     */
    private float textSize = -1;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.txt_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.txt.setText(list.get(position));
        // A new helper is attached on every bind. Its callback only records the size and does not
        // refresh other rows by itself.
        new ZoomTextView(holder.txt, 1).addOnTextSizeChangedListener(new ZoomTextView.OnTextSizeChangedListener() {
            @Override
            public void initNewSize(float newSize) {
                textSize = newSize;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Replaces the list reference and the zoom callback, then redraws all rows.
     */
    public void initData(ArrayList<String> list, notifyItem notifyItem) {
        this.list = list;
        this.notifyItem = notifyItem;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt = itemView.findViewById(R.id.txt);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (textSize > 0) {
            holder.txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * 缩放完成，通知recyclerview 更新
     */
    interface notifyItem {
        void notifyItem();
    }
}

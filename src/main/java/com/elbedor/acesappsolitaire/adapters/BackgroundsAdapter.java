/*
 * Shows a RecyclerView row for each drawable resource id in the backgrounds array and marks at
 * most one row as selected. Every holder this adapter creates reports its clicks back to the
 * adapter. The adapter then moves the selection, asks RecyclerView to rebind the old and new rows,
 * and passes the position on to an optional outside listener. setBackgrounds must be called before
 * the list asks for its size, because getItemCount reads the array length directly.
 */
package com.elbedor.acesappsolitaire.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elbedor.acesappsolitaire.R;
import com.elbedor.acesappsolitaire.interfaces.IOnItemClickListener;
import com.elbedor.acesappsolitaire.viewholders.BackgroundViewHolder;

public class BackgroundsAdapter extends RecyclerView.Adapter<BackgroundViewHolder> implements IOnItemClickListener {

    private int[] backgrounds;
    /**
     * -1 matches no row position, so every row starts with its selection mark hidden.
     */
    private int selectedItemPosition = -1;

    private Context context;
    private IOnItemClickListener onItemClickListener;

    public BackgroundsAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public BackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_background, parent, false);
        BackgroundViewHolder holder = new BackgroundViewHolder(v);
        // The adapter registers itself so that a click comes back through onItemClicked here, not
        // straight to the outside listener.
        holder.setOnItemClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundViewHolder holder, int position) {
        // The position indexes straight into the array, so row n shows backgrounds[n].
        holder.getImgBackground().setImageResource(backgrounds[position]);

        if (position == selectedItemPosition) {
            holder.getImgSelected().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's layout space, so rows stay the same size
            // whether or not they are selected.
            holder.getImgSelected().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return backgrounds.length;
    }

    public int[] getBackgrounds() {
        return backgrounds;
    }

    public void setBackgrounds(int[] backgrounds) {
        this.backgrounds = backgrounds;
    }

    @Override
    public void onItemClicked(int position) {
        // Rebinding both the previous row and the new row hides the old mark and shows the new one
        // without redrawing the whole list.
        int oldSelectedItemPosition = selectedItemPosition;
        selectedItemPosition = position;
        notifyItemChanged(oldSelectedItemPosition);
        notifyItemChanged(selectedItemPosition);

        // The outside listener is optional; selection still updates when none is set.
        if (getOnItemClickListener() != null) {
            getOnItemClickListener().onItemClicked(position);
        }
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    /**
     * Nothing is notified here, so the marks on screen change only when the affected rows are next
     * rebound.
     */
    public void setSelectedItemPosition(int selectedItemPosition) {
        this.selectedItemPosition = selectedItemPosition;
    }

    public IOnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

/*
 * Holds one RecyclerView row's background and selection images and passes a tap anywhere on the
 * row to an optional listener as that row's adapter position.
 */
package com.elbedor.acesappsolitaire.viewholders;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elbedor.acesappsolitaire.R;
import com.elbedor.acesappsolitaire.interfaces.IOnItemClickListener;

public class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView imgBackground;
    private ImageView imgSelected;
    private IOnItemClickListener onItemClickListener;

    public BackgroundViewHolder(@NonNull View itemView) {
        super(itemView);
        // The holder registers itself on the whole item view, so taps on either image or the space
        // around them all reach onClick.
        itemView.setOnClickListener(this);

        imgBackground = itemView.findViewById(R.id.imgBackground);
        imgSelected = itemView.findViewById(R.id.imgSelected);
    }

    public ImageView getImgBackground() {
        return imgBackground;
    }

    public ImageView getImgSelected() {
        return imgSelected;
    }

    @Override
    public void onClick(View v) {
        if (getOnItemClickListener() != null) {
            // getBindingAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
            // unbound, and with no listener set a tap does nothing.
            getOnItemClickListener().onItemClicked(getBindingAdapterPosition());
        }
    }

    public IOnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

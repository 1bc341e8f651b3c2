/*
 * Builds the statistics dialog from two stored counters, played and completed, derives a
 * whole-number success percentage from them and writes all three into the inflated layout's text
 * views. The dialog is marked cancelable.
 */
package com.elbedor.acesappsolitaire.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elbedor.acesappsolitaire.R;
import com.elbedor.acesappsolitaire.managers.StatManager;

import java.util.Locale;

public class StatsDialogFragment extends CommonDialogFragment {

    @Override
    public View createDialogView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_stats_dialog, null);

        int played = StatManager.getInstance().getIntValue(getActivity(), StatManager.Stat.PLAYED);
        int completed = StatManager.getInstance().getIntValue(getActivity(), StatManager.Stat.COMPLETED);
        // The played > 0 guard avoids dividing by zero before any game has been played, so the
        // rate is 0. Example: 3 completed of 8 played gives 37.5, which the "%.0f" format below
        // rounds to 38.
        float successRate = played > 0 ? (completed * 100.0f / played) : 0.0f;

        TextView txtPlayed = rootView.findViewById(R.id.txtPlayed);
        txtPlayed.setText(String.format(Locale.getDefault(), "%d", played));

        TextView txtCompleted = rootView.findViewById(R.id.txtCompleted);
        txtCompleted.setText(String.format(Locale.getDefault(), "%d", completed));

        TextView txtSuccessRate = rootView.findViewById(R.id.txtSuccessRate);
        // "%%" emits a literal percent sign before the number, so 37.5 is shown as "%38".
        txtSuccessRate.setText(String.format(Locale.getDefault(), "%%%.0f", successRate));

        return rootView;
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }
}

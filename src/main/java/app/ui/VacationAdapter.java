/*
 * Shows a recycler list of ReportParams with one row each. The title is the user name followed by
 * the state name in parentheses, and the detail line is a string resource plus pageIndex.
 * vacations must be set before the list asks for its count, because getItemCount reads its size
 * without a null check. Each row's two text views are found once at creation and kept on a
 * VacationViewHolder.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.welnobex.R;

import app.model.ReportParams;

import java.util.ArrayList;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class VacationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<ReportParams> vacations;

    @Override
    public int getItemCount() {
        return vacations.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the list's layout parameters without
        // attaching the row, which the RecyclerView does itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_vacation, parent, false);
        VacationViewHolder vacationViewHolder = new VacationViewHolder(v);
        vacationViewHolder.title = v.findViewById(R.id.sitenom);
        vacationViewHolder.detail = v.findViewById(R.id.sitedetail);
        return vacationViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VacationViewHolder vacationViewHolder = (VacationViewHolder) holder;
        ReportParams model = vacations.get(position);
        vacationViewHolder.title.setText(model.user.name + " (" + model.state.name + ")");
        // The label string comes from each model's own context, followed by a space and pageIndex,
        // e.g. label plus " 12".
        vacationViewHolder.detail.setText(model.context.getString(R.string.nbpoints) + " " + model.pageIndex);
    }
}

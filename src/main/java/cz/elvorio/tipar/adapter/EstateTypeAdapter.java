/*
 * Binds a list of estate types to RecyclerView rows that show each type's name. It tints the row
 * whose position equals selectedPosition and reports taps to the listener given at construction.
 * The adapter never changes selectedPosition itself: whoever holds it must set the field and
 * notify the adapter for the highlight to move.
 */
package cz.elvorio.tipar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.model.EstateType;

import java.util.ArrayList;

/**
 * Rows of the estate type picker. The row at selectedPosition is highlighted.
 */
public class EstateTypeAdapter extends RecyclerView.Adapter<EstateTypeAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(EstateType estateType, int position);
    }

    private ArrayList<EstateType> estateTypes;
    private OnItemClickListener listener;
    /**
     * -1 matches no position, so no row is highlighted until the field is set.
     */
    public int selectedPosition = -1;

    public EstateTypeAdapter(ArrayList<EstateType> estateTypes, OnItemClickListener listener) {
        this.estateTypes = estateTypes;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.estate_type_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EstateType estateType = estateTypes.get(position);
        holder.nameTextView.setText(estateType.getName());
        // Both branches set a background, so a recycled row that was highlighted is reset when it
        // shows another position.
        holder.itemView.setBackgroundResource(position == selectedPosition ? R.color.colorSelected : android.R.color.transparent);
        // The position is read from the holder at click time, so it stays right if rows move after
        // binding.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(estateType, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return estateTypes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;

        ViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.estateTypeTextView);
        }
    }
}

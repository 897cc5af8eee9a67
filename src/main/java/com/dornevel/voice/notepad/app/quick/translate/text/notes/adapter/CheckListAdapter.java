/*
 * Shows NoteEntry items as cards in a RecyclerView, each with a title, the content text and a
 * background colour. Tapping a card calls startActivityForResult on the host activity to open
 * CheckListEdit with that entry's id, so the result goes back to the host. getFilter returns a
 * title filter: performFiltering scans allItems, and publishResults swaps items and redraws.
 * Binding and clicks both index into items, so both follow the current filter.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.dornevel.voice.notepad.app.quick.translate.text.notes.R;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.model.NoteEntry;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.checklist.CheckListEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * items is the list currently shown. allItems keeps the list given to the constructor, which
 * every search runs against.
 */
public class CheckListAdapter extends RecyclerView.Adapter {

    /**
     * Both fields start as the same list object, and only publishResults reassigns items.
     */
    private List<NoteEntry> items, allItems;
    private Activity activity;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private SearchFilter searchFilter;

    public CheckListAdapter(Activity activity, List<NoteEntry> items) {
        this.activity = activity;
        this.items = items;
        allItems = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CheckListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    public CheckListViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CheckListViewHolder(LayoutInflater.from(activity).inflate(R.layout.check_main_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CheckListViewHolder) holder, position);
    }

    public void bindItem(CheckListViewHolder holder, int position) {
        try {

            NoteEntry noteEntry = items.get(position);
            holder.titleView.setText(noteEntry.title);
            // dateView is filled from the entry's content field.
            holder.dateView.setText(noteEntry.content);

            // 0 marks an entry with no colour and is shown as white. Any other value is passed on
            // as the card colour.
            if(noteEntry.color == 0) {
                holder.cardView.setCardBackgroundColor(Color.WHITE);
            } else {
                holder.cardView.setCardBackgroundColor(noteEntry.color);
            }

        } catch (Exception e) {

        }

    }

    public Filter getFilter() {
        if (searchFilter == null)
            searchFilter = new SearchFilter();

        return searchFilter;
    }

    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            try {
                if (constraint != null && constraint.length() > 0) {
                    // Example: the constraint "milk" keeps an entry titled "Buy Milk" and drops
                    // "Bread", because both sides are upper-cased before contains().
                    List<NoteEntry> tempList = new ArrayList<>();

                    if (allItems != null && allItems.size() > 0) {
                        int allItemsLength = allItems.size();
                        for (int i = 0; i < allItemsLength; i++) {
                            NoteEntry noteEntry = allItems.get(i);
                            // Case-insensitive substring match on the title.
                            if (noteEntry.title.toUpperCase().contains(constraint.toString().toUpperCase())) {
                                tempList.add(noteEntry);
                            }
                        }
                    }

                    filterResults.count = tempList.size();
                    filterResults.values = tempList;

                } else {
                    // A null or empty constraint restores the full list object itself, not a copy.
                    filterResults.values = allItems;
                    filterResults.count = allItems.size();
                }


            } catch (Exception e) {

            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            try {
                // Replacing items changes getItemCount and what each position refers to, so
                // notifyDataSetChanged redraws every row.
                items = (List<NoteEntry>) results.values;
                notifyDataSetChanged();
            } catch (Exception e) {

            }


        }
    }

    /**
     * Non-static inner class, so its click listener reads the adapter's current items and
     * activity.
     */
    class CheckListViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView,dateView;
        CardView cardView;

        CheckListViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            dateView = itemView.findViewById(R.id.date_row);
            cardView = itemView.findViewById(R.id.card_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Request code 0. The id is read from items at the current position, so in
                        // a filtered list the tapped entry is the one opened.
                        activity.startActivityForResult(new Intent(activity, CheckListEdit.class)
                                .putExtra("_id", items.get(getAdapterPosition()).id), 0);

                    } catch (Exception e) {

                    }

                }
            });
        }
    }
}

/*
 * Shows notes in a RecyclerView with ad rows mixed in and lets the user search notes by title.
 * getItemViewType turns each Note into one of three row kinds. onCreateViewHolder builds either an
 * ad container or a note card for that kind, and onBindViewHolder fills in only the note cards.
 * Tapping a card opens the text or voice editor for the note's id, going through
 * showPasswordDialog first when the note has a password. NoteFilter reads allNotes and replaces
 * the notes list that every other method reads, so after a search, positions used for binding and
 * taps refer to the filtered list.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.PurchasePreferences;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.R;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.model.Note;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.simple_note_pad.NotePadEdit;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.voice_note_pad.VoiceNotpadEdit;

import java.util.ArrayList;
import java.util.List;

public class NoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Used to inflate views, build dialogs and ad views, and start the editors with
     * startActivityForResult, so editor results come back to this activity.
     */
    private Activity activity;

    /**
     * Read in onCreateViewHolder to decide whether ad rows get an ad.
     */
    private PurchasePreferences purchasePreferences;

    /**
     * notes is the list on screen and may be a filtered copy. allNotes keeps the full list
     * given to the constructor, and every search runs against it.
     */
    private List<Note> notes;
    private List<Note> allNotes;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private NoteFilter filter;


    /**
     * Both notes and allNotes point to the same list object until the first filter result is
     * published.
     */
    public NoteListAdapter(Activity activity, List<Note> notesDetails) {
        this.activity = activity;
        this.notes = notesDetails;
        this.allNotes = notesDetails;

        purchasePreferences = new PurchasePreferences(activity);


    }


    /**
     * Looks up the note at position in notes and opens its editor only when the trimmed input
     * matches the stored password. The No button is hidden, so the dialog closes either on a
     * correct password or by being cancelled. Request code 0 opens text notes and 1 opens voice
     * notes, the same codes the row tap uses.
     */
    private void showPasswordDialog(int position) {
        try {
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(activity);
            View mView = layoutInflaterAndroid.inflate(R.layout.pass_dialog, null);

            Button buttonYes = mView.findViewById(R.id.btnYes);
            Button buttonNo = mView.findViewById(R.id.btnNo);
            buttonNo.setVisibility(View.GONE);
            buttonYes.setText("OK");
            final EditText input = mView.findViewById(R.id.enterPass);
            mView.findViewById(R.id.Message).setVisibility(View.GONE);


            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.MaterialDialogSheet);
            alertDialogBuilder.setView(mView);
            alertDialogBuilder.setCancelable(true);
            final AlertDialog _dialog = alertDialogBuilder.create();
            _dialog.show();

            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blank or spaces-only input shows a prompt and leaves the dialog open.
                    if (TextUtils.isEmpty(input.getText().toString().trim())) {
                        Toast.makeText(activity, "Please Enter Password", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the input is trimmed, so " 1234 " matches a stored "1234", but a
                        // stored value with spaces can never match.
                        if (input.getText().toString().trim().equals(notes.get(position).password)) {
                            _dialog.dismiss();
                            if (notes.get(position).isNote) {
                                activity.startActivityForResult(new Intent(activity, NotePadEdit.class).putExtra("_id", notes.get(position).id), 0);
                            } else {
                                activity.startActivityForResult(new Intent(activity, VoiceNotpadEdit.class).putExtra("_id", notes.get(position).id), 1);
                            }
                        } else {
                            Toast.makeText(activity, "Please Enter Valid Password", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });


            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    _dialog.dismiss();
                }
            });

        } catch (Exception e) {
            // If inflating or showing the dialog fails, the exception is printed and no editor
            // opens.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count includes ad rows, because they are entries in notes as well.
        return notes.size();
    }

    /**
     * Ad rows (types 1 and 2) are left as built. A note card gets its title, body and date. A
     * backgroundColor of 0 is drawn as white, and any other value is used directly as a colour
     * int. Any exception is swallowed, leaving the row as it was.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        try {
            // Ad rows need no binding
            if (holder.getItemViewType() == 1) {

            } else if (holder.getItemViewType() == 2) {

            } else if (holder instanceof NoteViewHolder) {
                final NoteViewHolder mHolder = (NoteViewHolder) holder;
                Note note = notes.get(position);
                mHolder.titleView.setText(note.title);
                mHolder.bodyView.setText(note.description);
                mHolder.dateView.setText(note.date);

                if (note.backgroundColor == 0) {
                    mHolder.cardView.setCardBackgroundColor(Color.WHITE);
                } else {
                    mHolder.cardView.setCardBackgroundColor(note.backgroundColor);
                }


            }

        } catch (Exception e) {
        }

    }

    // Rows whose title and body both hold an ad marker are ad placeholders
    @Override
    public int getItemViewType(int position) {
        // Both fields must equal the same marker. A note with "banner_admob" only as its title,
        // for example, falls through to type 3 and shows as a normal card.
        Note listRows = notes.get(position);
        if ((listRows.title.equals("banner_admob") && listRows.description.equals("banner_admob"))) {
            return 1;
        } else if ((listRows.title.equals("banner_fb") && listRows.description.equals("banner_fb"))) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 1 builds a Google Mobile Ads medium rectangle. The LinearLayout is returned even
        // when ads are off, so the row stays in the list as an empty container.
        if (viewType == 1) {
            LinearLayout linearLayout = new LinearLayout(activity);

            // Ads are shown only while both ad-free values are empty
            if (purchasePreferences.getSubscriptionToken().equals("") && purchasePreferences.getPurchaseToken().equals("")) {

                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setGravity(Gravity.CENTER);


                AdView adView = new AdView(activity);
                adView.setAdUnitId(activity.getString(R.string.medium_ad_unit_id));
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

                AdRequest request = new AdRequest.Builder()
                        .build();
                // The ad loads once when the holder is created. Binding does nothing for ad rows,
                // so a recycled ad holder keeps the ad it already has.
                adView.loadAd(request);

                linearLayout.addView(adView);
            }
            return new AdViewHolder(linearLayout);

        } else if (viewType == 2) {
            // Type 2 does the same with a Facebook ads rectangle 250 dp tall.
            LinearLayout linearLayout = new LinearLayout(activity);

            if (purchasePreferences.getSubscriptionToken().equals("") && purchasePreferences.getPurchaseToken().equals("")) {

                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setGravity(Gravity.CENTER);

                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, activity.getString(R.string.facebook_rectangle_ad_id), com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
                adView.loadAd();
                linearLayout.addView(adView);
            }
            return new AdViewHolder(linearLayout);

        } else {
            // Any other type inflates row_item with the parent's layout params but does not attach
            // it, because RecyclerView adds the view itself.
            View view = LayoutInflater.from(activity).inflate(R.layout.row_item, parent, false);
            return new NoteViewHolder(view);

        }


    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new NoteFilter();
        }
        return filter;
    }


    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so the
     * notes list changes only on the UI thread.
     */
    private class NoteFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            try {
                // A null or empty query restores allNotes in full.
                if (charSequence != null && charSequence.length() > 0) {

                    List<Note> filterList = new ArrayList<>();

                    if (allNotes != null && allNotes.size() > 0) {
                        final int count = allNotes.size();

                        // Each match is added in allNotes order, so the filtered list keeps the
                        // original order, including ad rows whose marker titles match the query.
                        for (int i = 0; i < count; i++) {
                            Note note = allNotes.get(i);

                            // Case is ignored by upper-casing both sides, so "shop" matches
                            // "Shopping".
                            if (note.title.toUpperCase().contains(charSequence.toString().toUpperCase())) {
                                filterList.add(note);
                            }
                        }
                    }

                    filterResults.count = filterList.size();
                    filterResults.values = filterList;

                } else {
                    filterResults.values = allNotes;
                    filterResults.count = allNotes.size();
                }

            } catch (Exception e) {

            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            try {

                // Replaces only the shown list; the full list in allNotes is never changed
                // here.
                notes = (List<Note>) filterResults.values;

                // The whole list is redrawn because the new list can differ in length and order
                // from the old one.
                notifyDataSetChanged();

            } catch (Exception e) {
            }

        }
    }

    /**
     * Holds the views of row_item. The click listener is set once per holder and reads
     * getAdapterPosition at tap time, so it follows the current notes list rather than the
     * position the holder was first bound to.
     */
    class NoteViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView bodyView;
        private TextView dateView;

        CardView cardView;

        NoteViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            bodyView = itemView.findViewById(R.id.text);
            dateView = itemView.findViewById(R.id.date_row);

            cardView = itemView.findViewById(R.id.card_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // A note with an empty password opens at once; any other value goes
                        // through showPasswordDialog.
                        if (notes.get(getAdapterPosition()).password.equals("")) {

                            if (notes.get(getAdapterPosition()).isNote) {
                                activity.startActivityForResult(new Intent(activity, NotePadEdit.class).putExtra("_id", notes.get(getAdapterPosition()).id), 0);
                            } else {
                                // The voice editor also receives the note's languageId under
                                // "language_id".
                                activity.startActivityForResult(new Intent(activity, VoiceNotpadEdit.class).putExtra("_id", notes.get(getAdapterPosition()).id).putExtra("language_id", notes.get(getAdapterPosition()).languageId), 1);
                            }

                        } else {

                            showPasswordDialog(getAdapterPosition());

                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Wraps the ad container built in onCreateViewHolder and holds no views of its own.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {

        AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}

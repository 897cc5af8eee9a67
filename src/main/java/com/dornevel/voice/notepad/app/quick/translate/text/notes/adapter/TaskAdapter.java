/*
 * Shows Task rows in a RecyclerView and lets the user toggle and delete them, writing each change
 * to NotesDatabase. bindTask maps each task's checked, editable and completed flags onto the
 * checked icon, the delete button and a strike-through on the title. A click on the title, the
 * checked icon or the unchecked icon flips completed and checked, saves them with updateTask and
 * rebinds the row. The delete button removes the task from the database and from the tasks list,
 * then notifies the RecyclerView.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevel.voice.notepad.app.quick.translate.text.notes.R;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.model.Task;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.database.NotesDatabase;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, changed in place: toggles edit its Task objects and deletes remove
     * entries from it.
     */
    private List<Task> tasks;
    private Activity activity;
    /**
     * Every click handler writes through this, passing the task id as a String.
     */
    private NotesDatabase database;

    public TaskAdapter(Activity activity, List<Task> tasks, NotesDatabase database) {
        this.activity = activity;
        this.tasks = tasks;
        this.database = database;
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TaskViewHolder createHolder(ViewGroup parent, int viewType) {
        return new TaskViewHolder(LayoutInflater.from(activity).inflate(R.layout.row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTask((TaskViewHolder) holder, position);
    }

    public void bindTask(TaskViewHolder holder, int position) {
        try {

            Task task = tasks.get(position);

            holder.titleView.setText(task.title);

            // Only checkedIcon's visibility depends on the task. uncheckedIcon keeps the
            // visibility set by the row layout.
            if (task.checked) {
                holder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, unlike GONE, keeps the icon's space, so the row does not shift.
                holder.checkedIcon.setVisibility(View.INVISIBLE);
            }

            // Rows whose editable flag is false get a hidden delete button, so they cannot be
            // deleted from the row.
            if (task.editable) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }

            // Holders are recycled, so the flag is both set and cleared here. OR and AND-NOT
            // change only the strike-through bit and keep the TextView's other paint flags.
            if(task.completed) {
                holder.titleView.setPaintFlags(holder.titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.titleView.setPaintFlags(holder.titleView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }

        } catch (Exception e) {

        }

    }

    class TaskViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView deleteButton, uncheckedIcon, checkedIcon;

        TaskViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.task_title);
            deleteButton = itemView.findViewById(R.id.btnDelete);
            uncheckedIcon = itemView.findViewById(R.id.ivUnchecked);
            checkedIcon = itemView.findViewById(R.id.ivChecked);

            // Both flags are flipped together, so they stay in step. A task with completed false
            // and checked false becomes true and true, is saved, and rebinds with a strike-through
            // and the checked icon shown.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row that is being removed has no adapter position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    Task task = tasks.get(getAdapterPosition());
                    task.completed = !task.completed;
                    task.checked = !task.checked;

                    database.updateTask(String.valueOf(task.id), task.completed, task.checked);

                    // Rebinds only this row through bindTask so the new flags show.
                    TaskAdapter.this.notifyItemChanged(getAdapterPosition());
                }
            });

            // Same toggle as the title click.
            checkedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    Task task = tasks.get(getAdapterPosition());
                    task.completed = !task.completed;
                    task.checked = !task.checked;

                    database.updateTask(String.valueOf(task.id), task.completed, task.checked);

                    TaskAdapter.this.notifyItemChanged(getAdapterPosition());
                }
            });

            // Same toggle again, so tapping either icon or the title reverses the last change.
            uncheckedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    Task task = tasks.get(getAdapterPosition());
                    task.completed = !task.completed;
                    task.checked = !task.checked;

                    database.updateTask(String.valueOf(task.id), task.completed, task.checked);

                    TaskAdapter.this.notifyItemChanged(getAdapterPosition());
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard requires a non-empty list and a row still in it before deleting
                    // from both the database and the list.
                    if(tasks != null && tasks.size() > 0 && getAdapterPosition() != RecyclerView.NO_POSITION) {

                        // The id is read before the list entry is removed. The RecyclerView learns
                        // of the removal only at notifyItemRemoved, so all three
                        // getAdapterPosition() calls return the same index.
                        database.deleteTask(String.valueOf(tasks.get(getAdapterPosition()).id));
                        tasks.remove(getAdapterPosition());
                        // Lets RecyclerView animate the removal and move the rows below up by one
                        // position.
                        TaskAdapter.this.notifyItemRemoved(getAdapterPosition());
                    }

                }
            });
        }
    }
}

/*
 * Shows a list of comments in a RecyclerView, one comment_item row per CommentModel, filling its
 * three text views with the username, date and comment text. The list is held by reference, so the
 * owner changes it and then calls notifyDataSetChanged; Comments does this each time it reloads.
 */
package com.calvotra.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.toonplex.in.R;

import com.calvotra.Model.CommentModel;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {

    Context context;
    /**
     * Shared with the caller, who adds and clears entries; it may be null, in which case no rows
     * are shown.
     */
    ArrayList<CommentModel> arrayList;

    public CommentAdapter(Context context, ArrayList<CommentModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull final CommentHolder holder, int position) {
        final CommentModel model = arrayList.get(position);
        holder.username.setText(model.getUsername());
        holder.comment_date.setText(model.getComment_date());
        holder.comment.setText(model.getComment());

    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the adapter can be attached before any data exists and
        // onBindViewHolder is never reached.
        return arrayList == null ? 0 : arrayList.size();
    }

    /**
     * Looks up the three text views once per row view, so binding a recycled row only sets text.
     */
    class CommentHolder extends RecyclerView.ViewHolder {
        TextView username, comment_date, comment;

        public CommentHolder(@NonNull View itemView) {
            super(itemView);

            username = itemView.findViewById(R.id.username);
            comment_date = itemView.findViewById(R.id.comment_date);
            comment = itemView.findViewById(R.id.comment);

        }


    }
}

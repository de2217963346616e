/*
 * Shows the episodes of a show as grid cells labelled with their episode number, and reports a
 * tapped episode through a SendEpisodeToOwnActivity listener. AllEpisodes builds it with its own
 * list and passes itself as the listener, so cells appear when that list grows and the adapter is
 * notified, and a tap opens the AllEpisodes bottom sheet.
 */
package com.calvotra.Fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.toonplex.in.R;

import com.calvotra.Apis.EpisodeDatum;
import com.calvotra.InterFace.SendEpisodeToOwnActivity;

import java.util.ArrayList;

class EpisodesAdapter extends RecyclerView.Adapter<EpisodesAdapter.EpisodesHolder> {


    Context context;
    ArrayList<EpisodeDatum> arrayList;
    /**
     * Receives each tap; with AllEpisodes as listener, a tap opens its play, download and error
     * sheet rather than playing at once.
     */
    SendEpisodeToOwnActivity sendEpisodeToOwnActivity;

    public EpisodesAdapter(Context context, ArrayList<EpisodeDatum> arrayList, SendEpisodeToOwnActivity sendEpisodeToOwnActivity) {
        this.context = context;
        this.arrayList = arrayList;
        this.sendEpisodeToOwnActivity = sendEpisodeToOwnActivity;
    }

    @NonNull
    @Override
    public EpisodesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EpisodesHolder(LayoutInflater.from(context).inflate(R.layout.episode_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodesHolder holder, int position) {
        // Only the number is shown, so an episode numbered "12" reads "Ep. 12"; the links are used
        // only when the cell is tapped.
        holder.show_title.setText("Ep. "+arrayList.get(position).getEpisodeNumber());
    }

    @Override
    public int getItemCount() {
        // The list is not null-checked here; AllEpisodes creates it before constructing this
        // adapter.
        return arrayList.size();
    }

    class EpisodesHolder extends RecyclerView.ViewHolder {

        TextView show_title;

        public EpisodesHolder(@NonNull View itemView) {
            super(itemView);

            show_title = itemView.findViewById(R.id.show_title);
            // The position is read when the click happens, so it matches the current data. The
            // values go in the order that AllEpisodes hands the first episode on: number, link,
            // download link.
            itemView.setOnClickListener(v ->
                    sendEpisodeToOwnActivity.show(arrayList.get(getAdapterPosition()).getEpisodeNumber(),
                            arrayList.get(getAdapterPosition()).getEpisodeLink(),
                            arrayList.get(getAdapterPosition()).getDownloadLink()));

        }
    }
}

/*
 * Holds one banner page's four room thumbnail views and four rank badge views. All eight are found
 * by id once in the constructor, so binding never searches the view tree. The adapter reads them
 * through the getters and null-checks the badge views before use.
 */
package com.rensatro.tklive.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.jcx.R;

public final class LiveRankingBannerHolder extends RecyclerView.ViewHolder {
    private ImageView imageOne;
    private ImageView imageTwo;
    private ImageView imageThree;
    private ImageView imageFour;
    private ImageView tagOne;
    private ImageView tagTwo;
    private ImageView tagThree;
    private ImageView tagFour;

    public LiveRankingBannerHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id missing from the layout, and the matching getter
        // then returns that null.
        this.imageOne = itemView.findViewById(R.id.one);
        this.imageTwo = itemView.findViewById(R.id.two);
        this.imageThree = itemView.findViewById(R.id.three);
        this.imageFour = itemView.findViewById(R.id.four);
        // Badge views, whose images the adapter sets per page according to its position.
        this.tagOne = itemView.findViewById(R.id.ivTagOne);
        this.tagTwo = itemView.findViewById(R.id.ivTagTwo);
        this.tagThree = itemView.findViewById(R.id.ivTagThree);
        this.tagFour = itemView.findViewById(R.id.ivTagFour);
    }

    public final ImageView getImageFour() {
        return this.imageFour;
    }

    public final ImageView getTagFour() {
        return this.tagFour;
    }

    public final ImageView getImageOne() {
        return this.imageOne;
    }

    public final ImageView getTagOne() {
        return this.tagOne;
    }

    public final ImageView getImageThree() {
        return this.imageThree;
    }

    public final ImageView getTagThree() {
        return this.tagThree;
    }

    public final ImageView getImageTwo() {
        return this.imageTwo;
    }

    public final ImageView getTagTwo() {
        return this.tagTwo;
    }
}

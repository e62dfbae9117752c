/*
 * Holds the ad and promotion payload for a live room as a plain data holder: a slide banner, a
 * carousel streamer, a picture-ad definition, lists of anchors and commodities, and a product
 * position. The base fields come from BaseResult. Each getter and setter reads or replaces one
 * field, with no copying and no checks.
 */
package com.rensatro.tklive.model;

import java.util.List;

public final class LiveRoomAdsResp extends BaseResult {
    private SlideAdBanner banners;
    private Streamer carousel;
    private LiveInit.PictureAdDefine define;
    private List<Anchor> live;
    private List<Commodity> products;
    /**
     * Starts as a fresh Position, so getProducts_position is non-null until a setter passes null.
     * The other fields start as null.
     */
    private Position products_position = new Position();

    public final SlideAdBanner getBanners() {
        return this.banners;
    }

    public final Streamer getCarousel() {
        return this.carousel;
    }

    public final LiveInit.PictureAdDefine getDefine() {
        return this.define;
    }

    public final List<Anchor> getLive() {
        return this.live;
    }

    public final List<Commodity> getProducts() {
        return this.products;
    }

    public final Position getProducts_position() {
        return this.products_position;
    }

    public final void setBanners(SlideAdBanner slideAdBanner) {
        this.banners = slideAdBanner;
    }

    public final void setCarousel(Streamer streamer) {
        this.carousel = streamer;
    }

    public final void setDefine(LiveInit.PictureAdDefine pictureAdDefine) {
        this.define = pictureAdDefine;
    }

    public final void setLive(List<Anchor> list) {
        this.live = list;
    }

    public final void setProducts(List<Commodity> list) {
        this.products = list;
    }

    public final void setProducts_position(Position position) {
        this.products_position = position;
    }
}

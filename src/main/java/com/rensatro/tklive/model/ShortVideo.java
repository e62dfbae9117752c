/*
 * Holds one short-video feed entry and derives display values from it: count labels with fixed
 * fallback captions, a tracking URL built from stored preferences, and a cover or image URL that
 * depends on whether the author is shown as live. showLiving links entries through the shared
 * BUtils short-video map, keyed by author xuid. An entry shown as live registers itself there, and
 * a later live entry by the same author with a different id is then shown as not live. getCoverUrl
 * and paperImageUrl both call showLiving, so calling either one can also update that map.
 */
package com.rensatro.tklive.model;

import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.text.StringsKt;

public final class ShortVideo {
    private Object adv;
    private Author author;
    private boolean clicked;
    private int comment_num;
    private String content;
    private boolean gotGold;
    private Product group_activity;
    private int is_official;
    private boolean is_praise;
    private boolean is_self;
    private boolean is_shop;
    private SLive live;
    private int praise;
    private ShareInfo shareInfo;
    private int share_num;
    private String shop_url;
    private Side side;
    private int type;
    private int unid;
    private String url;
    private String user_url;
    private int views;
    private int wid;
    private String id;
    private List<MAttachMents> attachment;
    private boolean is_focus;
    private int product_type;
    private List<Product> product;

    public ShortVideo() {
        id = "";
        attachment = new ArrayList<>();
        // product_type starts at -1, unlike the other int fields, which keep Java's default of 0.
        product_type = -1;
        product = new ArrayList<>();
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final Side getSide() {
        return side;
    }

    public final void setSide(Side side) {
        this.side = side;
    }

    public final List<MAttachMents> getAttachment() {
        return attachment;
    }

    public final void setAttachment(List<MAttachMents> attachment) {
        this.attachment = attachment;
    }

    public final Author getAuthor() {
        return author;
    }

    public final void setAuthor(Author author) {
        this.author = author;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final int getWid() {
        return wid;
    }

    public final void setWid(int wid) {
        this.wid = wid;
    }

    public final int getShare_num() {
        return share_num;
    }

    public final void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public final List<Product> getProduct() {
        return product;
    }

    public final void setProduct(List<Product> product) {
        this.product = product;
    }

    public final int getProduct_type() {
        return product_type;
    }

    public final void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public final int getUnid() {
        return unid;
    }

    public final void setUnid(int unid) {
        this.unid = unid;
    }

    public final int getComment_num() {
        return comment_num;
    }

    public final void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public final int getPraise() {
        return praise;
    }

    public final void setPraise(int praise) {
        this.praise = praise;
    }

    public final int getViews() {
        return views;
    }

    public final void setViews(int views) {
        this.views = views;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final boolean is_shop() {
        return is_shop;
    }

    public final void set_shop(boolean is_shop) {
        this.is_shop = is_shop;
    }

    public final String getShop_url() {
        return shop_url;
    }

    public final void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final SLive getLive() {
        return live;
    }

    public final void setLive(SLive live) {
        this.live = live;
    }

    public final ShareInfo getShareInfo() {
        return shareInfo;
    }

    public final void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public final Product getGroup_activity() {
        return group_activity;
    }

    public final void setGroup_activity(Product group_activity) {
        this.group_activity = group_activity;
    }

    public final String getUser_url() {
        return user_url;
    }

    public final void setUser_url(String user_url) {
        this.user_url = user_url;
    }

    public final int is_official() {
        return is_official;
    }

    public final void set_official(int is_official) {
        this.is_official = is_official;
    }

    public final boolean is_self() {
        return is_self;
    }

    public final void set_self(boolean is_self) {
        this.is_self = is_self;
    }

    public final boolean is_praise() {
        return is_praise;
    }

    public final void set_praise(boolean is_praise) {
        this.is_praise = is_praise;
    }

    public final boolean is_focus() {
        return is_focus;
    }

    public final void set_focus(boolean is_focus) {
        this.is_focus = is_focus;
    }

    public final boolean getClicked() {
        return clicked;
    }

    public final void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public final boolean getGotGold() {
        return gotGold;
    }

    public final void setGotGold(boolean gotGold) {
        this.gotGold = gotGold;
    }

    public final Object getAdv() {
        return adv;
    }

    public final void setAdv(Object adv) {
        this.adv = adv;
    }

    /**
     * Each of the three label methods shows the count only when it is positive; 0 or a negative
     * count yields a fixed caption instead. For example, comment_num 5 gives "5", and 0 gives the
     * caption.
     */
    public final String commentNumText() {
        return comment_num > 0 ? String.valueOf(comment_num) : "抢首评";
    }

    public final String praiseNumText() {
        return praise > 0 ? String.valueOf(praise) : "赞";
    }

    public final String shareNumText() {
        return share_num > 0 ? String.valueOf(share_num) : "分享";
    }

    /**
     * Adds a query to the first attachment's url. The query holds the video id, four values read
     * from SpUtils preferences (with "" passed as each default), and fixed platform and device
     * values. It needs at least one attachment, because get(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    public final String getVideoTjUrl() {
        String url = attachment.get(0).getUrl();
        String yysId = SpUtils.getPref("YYSID", "");
        String merchantId = SpUtils.getPref("merchant_id", "");
        String userId = SpUtils.getPref("user_id", "");
        String unidValue = SpUtils.getPref("UNID", "");
        // The wid parameter takes the stored merchant_id preference, not this object's wid field.
        // Values are joined as given; for example, id "v1" with all preferences empty gives
        // "vid=v1&yys_id=&wid=&unid=&platform=jcx&device=android&uid=".
        String query = "vid=" + id + "&yys_id=" + yysId + "&wid=" + merchantId + "&unid=" + unidValue + "&platform=jcx&device=" + "android" + "&uid=" + userId;
        // The query is joined with '&' when the url already contains '?', and with '?' otherwise.
        if (StringsKt.contains(url, "?", true)) {
            return url + '&' + query;
        }
        return url + '?' + query;
    }

    /**
     * When showLiving is true, returns the live picture, or "" if live or its picture is null.
     * Otherwise it returns the first attachment's snapshot, which needs a non-empty attachment
     * list.
     */
    public final String getCoverUrl() {
        if (showLiving()) {
            String cover;
            if (live != null && (cover = live.getPic()) != null) {
                return cover;
            }
            return "";
        }
        return attachment.get(0).getSnapshot();
    }

    /**
     * An entry is live only when live is non-null and its open flag is set. Without an author,
     * that result is returned as is. With an author, the map entry for that author's xuid decides:
     * if there is no entry, or the entry has the same id, this entry may show as live. For
     * example, if videos A and B by the same live author are checked in that order, A registers
     * and B returns false.
     */
    public final boolean showLiving() {
        boolean living;
        boolean show = false;
        SLive sLive = live;
        if (sLive == null || !sLive.getOpen()) {
            living = false;
        } else {
            living = true;
        }
        Author author = this.author;
        if (living && author != null) {
            BUtils bUtils = BUtils.INSTANCE;
            Map<Integer, ShortVideo> shortVideoMap = bUtils.getShortVideoMap();
            ShortVideo shortVideo = shortVideoMap.get(Integer.valueOf(author.getXuid()));
            // only the video registered for this author shows the live state
            if (shortVideo == null || Objects.equals(shortVideo.id, this.id)) {
                show = living;
            }
        } else {
            show = living;
        }
        // Registration happens only for a shown entry with an author. A later call from the same
        // entry re-puts itself, and an entry that is not live never removes the existing mapping.
        if (show && this.author != null) {
            BUtils.INSTANCE.getShortVideoMap().put(Integer.valueOf(this.author.getXuid()), this);
        }
        return show;
    }

    /**
     * Uses the same live test as getCoverUrl. The non-live branch takes shareInfo's image URL
     * instead of an attachment, so it works with no attachments, and any null along either path
     * gives "".
     */
    public final String paperImageUrl() {
        boolean showLiving = showLiving();
        String imageUrl = "";
        if (showLiving) {
            SLive sLive = this.live;
            if (sLive != null) {
                String pic = sLive.getPic();
                if (pic != null) {
                    imageUrl = pic;
                }
            }
            return imageUrl;
        }
        ShareInfo info = this.shareInfo;
        if (info != null) {
            String imgUrl = info.getImgUrl();
            if (imgUrl != null) {
                imageUrl = imgUrl;
            }
        }
        return imageUrl;
    }
}

/*
 * Builds the styled text of each live-room chat row. onBindViewHolder picks a layout from the
 * message type, appends plain text to a CharSequence, and records each styled range as a SpanInfo;
 * buildSpannable then applies every recorded span in one pass before the text is set. The add*Tag
 * helpers each take the growing text and return it, and add to the shared span list, so each must
 * receive the text the previous one returned. addFansTag prepends, so it shifts every range
 * recorded before it. Name taps go to the OnItemChildClickListener, row taps go to the base
 * adapter's item listener, and addMessage trims the list once it passes a size threshold.
 */
package com.rensatro.tklive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.common.DrawableSpan;
import com.rensatro.tklive.common.DrawableUtils;
import com.rensatro.tklive.common.GradientTagSpan;
import com.rensatro.tklive.common.IconUtils;
import com.rensatro.tklive.common.IconTagSpan;
import com.rensatro.tklive.common.LinkTouchMethod;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.common.RoundBackgroundSpan;
import com.rensatro.tklive.model.ChatMsg;
import com.rensatro.tklive.model.MsgContent;
import com.rensatro.tklive.model.VipLev;
import com.blankj.utilcode.util.SizeUtils;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * RVBaseAdapter is parameterised with the holder type and ChatMsg items; items, getItem, addItem
 * and onItemClickListener are used here without being declared, so they come from it.
 */
public class LiveMessageAdapter extends RVBaseAdapter<LiveMessageAdapter.MessageViewHolder, ChatMsg> {
    /**
     * One helper per adapter, passed to every DrawableUtils.loadDrawable call for the VIP, gift
     * and reward icons.
     */
    private final DrawableUtils drawableUtils;
    /**
     * Used to inflate rows and to resolve mipmap, drawable and colour resources.
     */
    private final Context context;
    /**
     * Name colour for the sender whose user id equals "official"; see getUserColor.
     */
    private static final int colorRed = Color.parseColor("#FFFF3343");
    /**
     * Name colour for every other sender.
     */
    private static final int colorBlue = Color.parseColor("#FF7DDFFF");
    /**
     * Background fill restored by resetTextStyle on each bind, which undoes the music row's fill
     * on a recycled view.
     */
    private static final int colorTranslucentBlack = Color.parseColor("#3f000000");
    /**
     * Background fill used only by MSG_TYPE_LOCAL_MUSIC rows.
     */
    private static final int colorOrange = Color.parseColor("#FFFFB219");
    /**
     * Passed to TextView.setTextSize, which reads it as sp; a value above 12 also selects the
     * wider row width in onBindViewHolder.
     */
    private int textSize = 12;
    /**
     * When false, onBindViewHolder leaves the row width as inflated.
     */
    private boolean fixedWidth = true;

    public LiveMessageAdapter(Context context) {
        this.context = context;
        drawableUtils = new DrawableUtils();
    }

    /**
     * Forwards a row tap to the inherited item listener with the row view, the message and the
     * holder's current adapter position; the tapped view argument is not passed on. Nothing
     * happens while no listener is set.
     */
    private void dispatchItemClick(MessageViewHolder holder, ChatMsg msg, View view) {
        if (onItemClickListener != null) {
            // The position is read at tap time rather than captured at bind, so it follows moves
            // made since the bind; it is RecyclerView.NO_POSITION for a holder no longer tied to
            // data.
            onItemClickListener.onItemAction(holder.itemView, msg, holder.getAdapterPosition());
        }
    }

    /**
     * TextUtils.equals handles null, so a null user id takes the blue branch.
     */
    private static int getUserColor(String userId) {
        int color;
        if (TextUtils.equals(userId, "official")) {
            color = colorRed;
        } else {
            color = colorBlue;
        }
        return color;
    }

    /**
     * Returns one range from start to start + length that both colours the text and makes it
     * clickable. The click reads the child-click listener when it fires, so a listener set after
     * binding still receives the message.
     */
    private SpanInfo createUserSpan(int color, int start, int length, ChatMsg msg) {
        return SpanInfo.create(start, start + length, new ForegroundColorSpan(color),
                new NoUnderlineClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (listener != null) {
                            listener.onItemChildClick(msg);
                        }
                    }
                });

    }

    /**
     * When LiveSession has a level for msg.vip_lev, appends a placeholder token and a space, then
     * covers the token with a DrawableSpan holding that level's icon scaled to the TextView's icon
     * size. With no level, the text and spans come back unchanged. Example: from empty text it
     * returns the 9-character token plus a space, with a span over 0..9.
     */
    private CharSequence addVipTag(ChatMsg msg, List<SpanInfo> spans, CharSequence original, TextView view) {
        VipLev vipLev = LiveSession.getVipLevel(msg.vip_lev);
        if (vipLev != null) {
            original = original + "[VIP_TAG]" + " ";
            String tag = "[VIP_TAG]";
            Drawable drawable = DrawableUtils.loadDrawable(vipLev.getIcon(), view, drawableUtils);
            drawable = IconUtils.scaleDrawable(drawable, IconUtils.getIconSize(view));
            int index = original.toString().indexOf(tag);
            spans.add(SpanInfo.create(index, index + tag.length(), new DrawableSpan(drawable)));
        }
        return original;
    }

    /**
     * Runs only when lev is 3: it prepends an icon token at position 0 and appends a gradient
     * badge. Inserting text in front means every range already in spans moves right by the token
     * length first. Helpers called after this one append at the end and need no shift. scare is
     * the icon size handed to IconUtils.scaleDrawable.
     */
    private CharSequence addFansTag(ChatMsg msg, List<SpanInfo> spans, CharSequence original, float scare) {
        if (msg.lev == 3) {
            // Example: a VIP range at 0..9 becomes 10..19, since "[FANS_TAG]" is 10 characters.
            for (SpanInfo info : spans) {
                info.start += "[FANS_TAG]".length();
                info.end += "[FANS_TAG]".length();
            }
            original = "[FANS_TAG]" + original;
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_heiyou_barrage);
            drawable = IconUtils.scaleDrawable(drawable, scare);
            // Added after the shift loop, so the new range at 0 is not itself moved.
            spans.add(SpanInfo.create(0, "[FANS_TAG]".length(), new DrawableSpan(drawable)));
            // The badge carries its own surrounding spaces, and GradientTagSpan draws it between
            // two fixed colours.
            String tag = " 黑优 ";
            original = original + tag;
            int index = original.toString().indexOf(tag);
            spans.add(SpanInfo.create(index, index
                            + tag.length(), new GradientTagSpan(Color.parseColor("#FFFFEFD3"),
                            Color.parseColor("#FFFFC670"))));
        }
        return original;
    }

    /**
     * When is_trans is set and a merchant name exists, appends that name and covers it with a bold
     * IconTagSpan: heart icon, member background colour, 10dp text and 6dp icon padding. The range
     * begins at the old text length, so it is computed directly instead of searched for.
     */
    private CharSequence addMerchantTag(ChatMsg msg, List<SpanInfo> spans, CharSequence original, float
            scare) {
        if (msg.is_trans && msg.merchant_name != null) {
            int start = original.length();
            original = original + msg.merchant_name;
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_trans_heart);
            drawable = IconUtils.scaleDrawable(drawable, scare);
            IconTagSpan span = new IconTagSpan(
                    ContextCompat.getColor(context, R.color.msg_member_bg), -1,
                    SizeUtils.dp2px(10.0F), drawable);
            span.setIconPadding(SizeUtils.dp2px(6.0F));
            span.setTextSize(SizeUtils.dp2px(10.0F));
            spans.add(SpanInfo.create(start, original.length(), span, new StyleSpan
                    (Typeface.BOLD)));
        }
        return original;
    }

    /**
     * Returns the text unchanged and adds no spans; every tagged message type still calls it first
     * in its chain.
     */
    private CharSequence initSpans(ChatMsg msg, List<SpanInfo> spans, CharSequence original, float iconScale) {
        return original;
    }

    /**
     * Copies the text into a SpannableString and attaches every style object of every SpanInfo
     * over that info's range. setSpan throws IndexOutOfBoundsException for a range outside the
     * text, so each start and end must lie within 0..length when this runs.
     */
    private CharSequence buildSpannable(CharSequence original, List<SpanInfo> spans) {
        SpannableString spannableString = new SpannableString(original);
        for (SpanInfo span : spans) {
            for (Object style : span.spans) {
                spannableString.setSpan(style, span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Clears per-type styling left on a recycled row: background fill, text colour and compound
     * icons. The cast requires the row background to be a GradientDrawable, or a
     * ClassCastException follows.
     */
    private void resetTextStyle(TextView contentView) {
        GradientDrawable shape = (GradientDrawable) contentView.getBackground();
        shape.setColor(colorTranslucentBlack);
        contentView.setTextColor(Color.WHITE);
        contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Each bind resets the style first. One switch case then assembles sb and spans. After the
     * optional HTML pass, text and spans are combined once and a fresh row click listener is set.
     */
    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        // The fixed width is only rewritten when fixedWidth is true. The larger text size (> 12)
        // uses SizeUtils.dp2px(300) and the default uses SizeUtils.dp2px(240).
        holder.contentView.setTextSize(textSize);
        if (textSize > 12) {
            if (fixedWidth) {
                final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                lp.width = SizeUtils.dp2px(300.0F);
            }
        } else {
            if (fixedWidth) {
                final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                lp.width = SizeUtils.dp2px(240.0F);
            }
        }
        // Must run before the switch, because the cases that set a text colour, background or
        // compound icon rely on starting from the defaults.
        resetTextStyle(holder.contentView);
        ChatMsg item = getItem(position);
        // Computed once per row and reused by every scaled tag drawable below.
        float iconScale = IconUtils.getIconSize(holder.contentView);
        List<SpanInfo> spans = new ArrayList<>();
        int userColor = getUserColor(item.user_id);
        // Starts empty, so the tag helpers' ranges count from 0.
        CharSequence sb = "";
        MsgContent msg = item.msg;
        switch (msg.type) {
            case MsgContent.MSG_TYPE_TEXT: {
                sb = initSpans(item, spans, sb, iconScale);
                sb = addVipTag(item, spans, sb, holder.contentView);
                sb = addFansTag(item, spans, sb, iconScale);
                String name = item.name + " ";
                int nameStart;
                // The source text carries "&nbsp;" entities, which are shown here as plain spaces.
                String content = msg.content.replace("&nbsp;", " ");;
                if (msg.sub_type == 0) {
                    // Official messages discard the prefix the tag helpers built: sb is
                    // overwritten and spans cleared, so any VIP or fans tag is dropped.
                    if (item.is_offical) {
                        String at = " @" + msg.at + " ";
                        sb = " 官方 " + at + content;
                        spans.clear();
                        RoundBackgroundSpan span = new RoundBackgroundSpan(ContextCompat.getColor(context, R.color.primary), Color.WHITE, SizeUtils.dp2px(8.0F));
                        span.setTextSize(SizeUtils.dp2px(12.0F));
                        // Range 0..4 covers exactly " 官方 " with its two spaces.
                        spans.add(SpanInfo.create(0, 4, span));
                        // The @ mention with its spaces is found after the badge and becomes the
                        // coloured, clickable user range.
                        int index = sb.toString().indexOf(at);
                        spans.add(createUserSpan(userColor, index, at.length(), item));
                    } else {
                        // The merchant tag comes after the VIP and fans tags here, so it sits
                        // between that prefix and the name.
                        sb = addMerchantTag(item, spans, sb, iconScale);
                        sb = sb + name + content;
                        int index = sb.toString().indexOf(name);
                        spans.add(createUserSpan(userColor, index, name.length(), item));
                    }
                } else if (msg.sub_type == 1) {
                    // Same as the plain case, but without the merchant tag.
                    sb = sb + name + content;
                    nameStart = sb.toString().indexOf(name);
                    spans.add(createUserSpan(userColor, nameStart, name.length(), item));
                } else if (msg.sub_type == 2) {
                    // Placeholder token that the like-badge vector drawable replaces on screen; it
                    // is followed by a space and the clickable name.
                    String tag = "[点赞达人]";
                    sb = sb + tag + " " + name + content;
                    nameStart = sb.toString().indexOf(tag);
                    Drawable drawable = ContextCompat.getDrawable(context,
                            R.drawable.vector_user_tag_dianzhan);
                    drawable = IconUtils.scaleDrawable(drawable, iconScale);
                    spans.add(SpanInfo.create(nameStart, nameStart + tag.length(), new DrawableSpan(drawable)));

                    nameStart = sb.toString().indexOf(name);
                    spans.add(createUserSpan(userColor, nameStart, name.length(), item));
                } else if (msg.sub_type == 3) {
                    String tag;
                    // When p_type is 2 the sentence gives count and value; any other value gives
                    // the like count. Both end with the popularity bonus. The whole sentence, name
                    // included, is one coloured range with no click span.
                    if (msg.p_type == 2) {
                        tag = item.name + "赠送好物推荐官" + msg.num + "个" + msg.value + "，pk人气值+" + msg.popularity;
                    } else {
                        tag = item.name + "点赞" + msg.value + "次，pk人气值+" + msg.popularity;
                    }
                    // The range starts at the prefix length, so the tags before it keep their own
                    // styling.
                    int start = sb.length();
                    sb = sb + tag;
                    spans.add(SpanInfo.create(start, sb.length(), new ForegroundColorSpan(Color.parseColor("#62EDFF"))));
                } else if (msg.sub_type == 4) {
                    // The gift token is last, so its range is the final tag.length() characters.
                    // The whole row takes the sender colour through setTextColor rather than
                    // through a span.
                    String tag = "[GIFT]";
                    sb = sb + item.name + "赠送" + msg.name + " " + tag;
                    holder.contentView.setTextColor(userColor);
                    Drawable drawable = DrawableUtils.loadDrawable(msg.icon, holder.contentView, drawableUtils);
                    drawable = IconUtils.scaleDrawable(drawable, iconScale);
                    spans.add(SpanInfo.create(sb.length() - tag.length(), sb.length(), new DrawableSpan(drawable)));
                }
            }
            break;
            case MsgContent.MSG_TYPE_LOCAL_SHARE: {
                // The trailing label becomes a white rounded button at 0.8 of the current text
                // size, bold and clickable. A tap posts the SHARE event on the EventBus, apart
                // from the adapter listeners. This case skips all tag helpers.
                String share = "分享";
                sb = msg.content + " " + share;
                RoundBackgroundSpan span = new RoundBackgroundSpan(Color.WHITE, ContextCompat.getColor(context, R.color.text_black), SizeUtils.dp2px(10.0F));
                span.setPadding(SizeUtils.dp2px(6.0F));
                span.setTextSize(holder.contentView.getTextSize() * 0.8f);
                spans.add(SpanInfo.create(sb.length() - share.length(), sb.length(), span,
                        new StyleSpan(Typeface.BOLD), new NoUnderlineClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                EventBus.obtain(EventCodes.SHARE).post();
                            }
                        }));
            }
            break;
            case MsgContent.MSG_TYPE_REWARD: {
                sb = initSpans(item, spans, sb, iconScale);
                sb = addVipTag(item, spans, sb, holder.contentView);
                sb = addFansTag(item, spans, sb, iconScale);
                // The layout is prefix, name with fixed text, reward token, then price, and both
                // ranges are measured from the end. Example: amount 5 gives the 2-character price
                // "￥5", so the 8-character token spans len-10..len-2 and the price spans
                // len-2..len.
                String price = "￥" + msg.amount;
                String tag = "[REWARD]";
                sb = sb + item.name + "打赏了好物推荐官" + tag + price;
                Drawable drawable = DrawableUtils.loadDrawable(msg.icon, holder.contentView, drawableUtils);
                drawable = IconUtils.scaleDrawable(drawable, iconScale);
                spans.add(SpanInfo.create(sb.length() - tag.length() - price.length(),
                        sb.length() - price.length(), new DrawableSpan(drawable)));
                spans.add(SpanInfo.create(sb.length() - price.length(), sb.length(),
                        new ForegroundColorSpan(Color.parseColor("#FFFFFD00")), new StyleSpan(Typeface.BOLD_ITALIC)));
                holder.contentView.setTextColor(userColor);

            }
            break;
            case MsgContent.MSG_TYPE_WELCOME: {
                sb = initSpans(item, spans, sb, iconScale);
                sb = addVipTag(item, spans, sb, holder.contentView);
                // Here the merchant tag comes before the fans tag, so addFansTag's shift also
                // moves the merchant range.
                sb = addMerchantTag(item, spans, sb, iconScale);
                sb = addFansTag(item, spans, sb, iconScale);
                String suffix = " 进入直播间";
                sb = sb + item.realName() + suffix;
                int start = sb.toString().indexOf(item.realName());
                spans.add(SpanInfo.create(start, start + item.name.length(), new ForegroundColorSpan(userColor)));
                // The suffix begins with a space; its range is drawn in a dimmed colour.
                start = sb.toString().indexOf(suffix);
                spans.add(SpanInfo.create(start, start + suffix.length(), new ForegroundColorSpan(Color.parseColor("#85FFFFFF"))));
            }
            break;
            case MsgContent.MSG_TYPE_ADD_FANS: {
                sb = initSpans(item, spans, sb, iconScale);
                sb = addVipTag(item, spans, sb, holder.contentView);
                sb = addFansTag(item, spans, sb, iconScale);
                sb = addMerchantTag(item, spans, sb, iconScale);
                // A null name is replaced on the model object itself, so later binds of this item
                // see the single space.
                if (item.name == null) {
                    item.name = " ";
                }
                sb = sb + item.name + "加入粉丝团";
                holder.contentView.setTextColor(userColor);
            }
            break;
            case MsgContent.MSG_TYPE_WELCOME_GROUP: {
                sb = initSpans(item, spans, sb, iconScale);
                sb = addVipTag(item, spans, sb, holder.contentView);
                sb = addMerchantTag(item, spans, sb, iconScale);
                sb = addFansTag(item, spans, sb, iconScale);
                // As above, a null anchor name is replaced on the message content object.
                if (msg.anchor_name == null) {
                    msg.anchor_name = " ";
                }
                sb = sb + "欢迎" + msg.anchor_name + "的团队前来助阵";
                // The anchor name is the only coloured range; the rest of the sentence uses the
                // dimmed text colour set below.
                int start = sb.toString().indexOf(msg.anchor_name);
                spans.add(SpanInfo.create(start, start + msg.anchor_name.length(), new ForegroundColorSpan(userColor)));
                holder.contentView.setTextColor(Color.parseColor("#85FFFFFF"));
            }
            break;
            case MsgContent.MSG_TYPE_LIVE_LINK_JOIN: {

                sb = initSpans(item, spans, sb, iconScale);
                sb = addVipTag(item, spans, sb, holder.contentView);
                sb = addFansTag(item, spans, sb, iconScale);
                // Uses the content's name field rather than the sender's; the whole line is
                // yellow.
                sb = sb + msg.name + "加入了连线";
                holder.contentView.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            }
            break;
            case MsgContent.MSG_TYPE_LIVE_LINK_LEAVE: {
                sb = initSpans(item, spans, sb, iconScale);
                sb = addVipTag(item, spans, sb, holder.contentView);
                sb = addFansTag(item, spans, sb, iconScale);
                sb = sb + msg.name + "退出了连线";
                holder.contentView.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            }
            break;
            case MsgContent.MSG_TYPE_BUY: {
                // Buy rows skip all tag helpers and show username, action and goods name in
                // yellow.
                sb = msg.username + msg.action + " " + msg.goods_name;
                holder.contentView.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            }
            break;
            case MsgContent.MSG_TYPE_LOCAL_MUSIC: {
                // mutate() gives this row its own drawable state before the orange fill;
                // resetTextStyle restores the fill on the next bind. The icons are compound
                // drawables to the left and right of the text.
                GradientDrawable shape = (GradientDrawable) holder.contentView.getBackground().mutate();
                shape.setColor(colorOrange);
                sb = msg.content;
                holder.contentView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_music_s, 0, R.mipmap.icon_arrow_right_white, 0);
            }
            break;
            default:
                // Unknown types show a fixed fallback text with no spans.
                sb = "不支持的消息类型";
                break;
        }
        // Text containing "<font" is parsed as HTML. Parsing drops the tags, so each recorded range
        // moves to the parsed length of the text before it. Wrapping the resulting Spanned in a
        // SpannableString keeps its spans.
        if (sb.toString().contains("<font")) {
            for (SpanInfo span : spans) {
                // Example: in "<font color='x'>ab</font>cd", a range starting at index 25 (the c)
                // has a prefix that parses to "ab", so its new start is 2.
                span.start = Html.fromHtml(sb.subSequence(0, span.start).toString()).length();
                span.end = Html.fromHtml(sb.subSequence(0, span.end).toString()).length();
            }
            sb = Html.fromHtml(sb.toString());
        }
        holder.contentView.setText(buildSpannable(sb, spans));
        // A new listener capturing this item is set on every bind, so a recycled view never
        // reports its previous message.
        holder.contentView.setOnClickListener(view -> dispatchItemClick(holder, item, view));
    }

    /**
     * Once more than 2100 messages are held, the oldest 1000 are removed before the append and
     * every row is redrawn; otherwise the base addItem is used. Clearing the subList view removes
     * those entries from items itself. Example: at 2101 items, removal leaves 1101 and the append
     * makes 1102.
     */
    public <T extends ChatMsg> void addMessage(T chatMsg) {
        int size = items.size();
        if (size > 2100) {
            items.subList(0, 1000).clear();
            items.add(chatMsg);
            notifyDataSetChanged();
        } else {
            super.addItem(chatMsg);
        }
    }

    /**
     * Skips super.updateDrawState, so neither the default link colour nor the underline is applied
     * and the text keeps the colours of its other spans.
     */
    static abstract class NoUnderlineClickableSpan extends ClickableSpan {

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * A range with one or more style objects. start and end are adjusted in place by addFansTag
     * and by the HTML pass before buildSpannable applies them.
     */
    static class SpanInfo {
        int start;
        int end;
        Object[] spans;

        static SpanInfo create(int start, int end, Object... spans) {
            SpanInfo span = new SpanInfo();
            span.start = start;
            span.end = end;
            span.spans = spans;
            return span;
        }
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_live_message, parent, false));
    }

    /**
     * Stores the size and redraws all rows, since the size also decides the row width.
     */
    public void setMessageTextSize(int textSize) {
        this.textSize = textSize;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh rows; rows already bound keep their width until they are bound again.
     */
    public void setFixedWidth(boolean fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;

        /**
         * LinkTouchMethod's shared instance is installed once per holder as the text's movement
         * method; the name and share ranges are ClickableSpans.
         */
        private MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tvContent);
            contentView.setMovementMethod(LinkTouchMethod.sharedInstance());
        }
    }

    /**
     * Receives taps on name ranges from createUserSpan; may stay null.
     */
    private OnItemChildClickListener listener;

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the whole message whose name range was tapped.
     */
    public interface OnItemChildClickListener {
        void onItemChildClick(ChatMsg msg);
    }
}

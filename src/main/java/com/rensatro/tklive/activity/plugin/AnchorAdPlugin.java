/*
 * Shows one draggable ad card for the selected anchor inside the activity's clContainer and
 * reports anchor ad settings through EventBus. attachActivity must run first, since it sets the
 * weak activity reference and the container that showAd, createAdView and the Glide loads read.
 * Card positions live on each Anchor as percentages of the screen size; showAd turns them into
 * pixels, and each drag end turns the new spot back into percentages. A drag schedules message 0,
 * and three seconds after the last drag, or at once through flushAdUpdate, the current anchor's
 * position goes out as UPDATE_AD_POSITION. onAnchorsChanged reports the whole list as
 * UPDATE_LIVE_AD.
 */
package com.rensatro.tklive.activity.plugin;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.common.DraggableTouchListener;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.common.SingleClickListener;
import com.rensatro.tklive.fragment.AnchorADFragment;
import com.rensatro.tklive.model.Anchor;
import com.rensatro.tklive.utils.DrawableUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventSender;

import app.network.subscriber.ProgressMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 主播广告插件
 */
@Deprecated
public class AnchorAdPlugin implements AnchorADFragment.AnchorListener {
   /**
    * Read once when the class loads; every percentage stored on an Anchor is relative to these two
    * values.
    */
   private static final int screenWidth = ScreenUtils.getScreenWidth();
   private static final int screenHeight = ScreenUtils.getAppScreenHeight();

   private ConstraintLayout container;
   private WeakReference<AppCompatActivity> activityRef;
   /**
    * Last list accepted by onAnchorsChanged with intentional true; getAnchors returns it, and it
    * is null before then.
    */
   private List<Anchor> anchors;
   private View adView;
   /**
    * Anchor whose card is on screen. Drag positions are written into this object, and null means
    * no card, which makes onDragEnd and buildCurrentAnchorJson do nothing.
    */
   private Anchor currentAnchor;
   private final int adWidth = SizeUtils.dp2px(96f);
   private final int adHeight = SizeUtils.dp2px(160f);

   private DraggableTouchListener dragListener = new DraggableTouchListener() {
      @Override
      protected void onDragEnd(View view) {
         if (currentAnchor == null) return;
         float left = view.getX();
         float top = view.getY();
         //记录到百分比
         currentAnchor.left = 100 * left / screenWidth;
         currentAnchor.top = 100 * top / screenHeight;
         // Cancelling the pending message restarts the three-second wait, so a run of drags
         // produces one report, for the final spot.
         if (handler.hasMessages(0)) {
            handler.removeMessages(0);
         }
         handler.sendEmptyMessageDelayed(0, 3000);
      }

      @Override
      protected void onDragStart(View view) {
         // Keeps the card drawn above its siblings in the container while it moves.
         view.bringToFront();
      }

      @Override
      protected void onDrag(View view, float x, float y) {
      }
   };

   /**
    * Every message ends in reportAdClosed; only what 0 is ever sent.
    */
   private Handler handler = new Handler(msg -> onHandleMessage(msg));

   /**
    * 点击广告位时发送LiveADPlugin事件
    */
   private SingleClickListener clickListener = new SingleClickListener() {
      @Override protected void onSingleClick(View v) {
         // Posts the LiveADPlugin event with the single value 3.
         EventSender sender = EventBus.obtain("LiveADPlugin");
         sender.setValues(3);
         sender.post();
      }
   };

   private View createAdView() {
      // Inflated with no parent, so the layout params are set by hand. Constraining to the
      // parent's start and top makes the translation set in showAd an offset from the container's
      // top-left corner.
      View adView = View.inflate(activityRef.get(), R.layout.view_anchor_ad, null);
      ConstraintLayout.LayoutParams layoutParams =
            new ConstraintLayout.LayoutParams(adWidth, adHeight);
      layoutParams.startToStart = ConstraintSet.PARENT_ID;
      layoutParams.topToTop = ConstraintSet.PARENT_ID;
      adView.setLayoutParams(layoutParams);
      adView.setOnClickListener(clickListener);
      //使广告框可拖动
      adView.setOnTouchListener(dragListener);
      return adView;
   }

   /**
    * Top and left are written only for anchors with is_show true, so hidden anchors go out as id
    * and is_show alone.
    */
   private String buildAnchorsJson(List<Anchor> anchors) {
      JSONStringer jsonStringer = new JSONStringer();
      try {
         jsonStringer.array();
         for (Anchor anchor : anchors) {
            jsonStringer.object();
            jsonStringer.key("id").value(anchor.id);
            jsonStringer.key("is_show").value(anchor.is_show);
            if (anchor.is_show) {
               jsonStringer.key("top").value(anchor.top);
               jsonStringer.key("left").value(anchor.left);
            }
            jsonStringer.endObject();
         }
         jsonStringer.endArray();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return jsonStringer.toString();
   }

   private String buildCurrentAnchorJson() {
      // Returns null when no card is shown, and reportAdClosed then sends null as content.
      if (currentAnchor == null) return null;

      JSONStringer jsonStringer = new JSONStringer();
      try {
         jsonStringer.array();
         jsonStringer.object();
         jsonStringer.key("is_show").value(currentAnchor.is_show);
         jsonStringer.key("id").value(currentAnchor.id);
         jsonStringer.key("top").value(currentAnchor.top);
         jsonStringer.key("left").value(currentAnchor.left);
         jsonStringer.endObject();
         jsonStringer.endArray();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return jsonStringer.toString();
   }

   /**
    * Puts the card 15 dp from the right edge and 200 dp above the bottom. Example at density 3 on
    * a 1080x1920 screen: the card is 288x480, so left = 1080-288-45 = 747 and top = 1920-480-600 =
    * 840.
    */
   private float[] computeDefaultPosition() {
      float offsetX = SizeUtils.dp2px(15f);
      float offsetY = SizeUtils.dp2px(200f);
      float left = screenWidth - adWidth - offsetX;
      float top = screenHeight - adHeight - offsetY;
      return new float[] { left, top };
   }

   private boolean onHandleMessage(Message msg) {
      reportAdClosed();
      return true;
   }

   private void reportAdContent(String content) {
      HashMap<String, Object> map = new HashMap<>();
      map.put("live_id", LiveSession.liveId);
      // The live id is sent under both live_id and video_id.
      map.put("video_id", LiveSession.liveId);
      map.put("wid", LiveSession.wid);
      map.put("group_id", LiveSession.groupId);
      map.put("unid", LiveSession.unid);
      map.put("type", "7");
      map.put("content", content);
      EventSender sender = EventBus.obtain(EventCodes.UPDATE_LIVE_AD);
      sender.setValues(map, ProgressMessage.EMPTY);
      sender.post();
   }

   private void reportAdClosed() {
      HashMap<String, Object> map = new HashMap<>();
      map.put("live_id", LiveSession.liveId);
      map.put("wid", LiveSession.wid);
      map.put("group_id", LiveSession.groupId);
      map.put("unid", LiveSession.unid);
      map.put("content", buildCurrentAnchorJson());
      EventSender sender = EventBus.obtain(EventCodes.UPDATE_AD_POSITION);
      sender.setValues(map, ProgressMessage.EMPTY);
      sender.post();
   }

   private void showAd(Anchor anchor) {
      if (adView == null) {
         adView = createAdView();
         container.addView(adView);
      }

      float left, top;
      // Both coordinates at -1 mark an anchor never placed. Only then is the default corner used,
      // and it is written back as percentages so later drags and reports start from stored values.
      if (anchor.top == -1f && anchor.left == -1f) {
         float[] position = computeDefaultPosition();
         left = position[0];
         top = position[1];
         //记录到百分比
         anchor.left = (100f * left / screenWidth);
         anchor.top = (100f * top / screenHeight);
      } else {
         //读取百分比
         left = (anchor.left / 100f * screenWidth);
         top = (anchor.top / 100f * screenHeight);
      }
      adView.setTranslationX(left);
      adView.setTranslationY(top);

      ImageView coverImageView = adView.findViewById(R.id.ivCover);
      TextView stateTextView = adView.findViewById(R.id.tvState);
      TextView numberTextView = adView.findViewById(R.id.tvNum);
      ImageView avatarImageView = adView.findViewById(R.id.ivAvatar);
      TextView nameTextView = adView.findViewById(R.id.tvName);

      int cornerRadius = SizeUtils.dp2px(2f);
      // Statuses 1, 3 and 2 each set a label and colour. Any other value leaves whatever label the
      // reused card already had.
      if (anchor.live_status == 1) {
         stateTextView.setText("●直播中");
         stateTextView.setBackground(DrawableUtils
               .createRoundDrawable(ContextCompat.getColor(activityRef.get(), R.color.primary), cornerRadius));
      } else if (anchor.live_status == 3) {
         stateTextView.setText("预告");
         stateTextView.setBackground(DrawableUtils
               .createRoundDrawable(ContextCompat.getColor(activityRef.get(), R.color.green), cornerRadius));
      } else if (anchor.live_status == 2) {
         stateTextView.setText("未开播");
         stateTextView.setBackground(DrawableUtils
               .createRoundDrawable(Color.parseColor("#848689"), cornerRadius));
      }
      nameTextView.setText(anchor.name);
      Glide.with(activityRef.get())
            .load(anchor.thumb_pic)
            .placeholder(R.mipmap.default_avatar)
            .error(R.mipmap.default_avatar)
            .into(avatarImageView);
      int corner = SizeUtils.dp2px(4f);
      Glide.with(activityRef.get()).load(anchor.icon).transform(new CenterCrop(), new RoundedCorners(corner))
            .into(coverImageView);
      numberTextView.setText(anchor.popularity + "人观看");
      // Set last, so currentAnchor only points at an anchor whose card has been bound.
      currentAnchor = anchor;
   }

   @Override
   public void onAnchorsChanged(List<Anchor> anchors, boolean intentional) {
      // Non-intentional changes are ignored entirely, including the stored list. An empty list is
      // reported as an empty string.
      if (intentional) {
         this.anchors = anchors;
         String anchorsJson = anchors.size() == 0 ? "" : buildAnchorsJson(anchors);
         reportAdContent(anchorsJson);
      }
   }

   @Override
   public void onAnchorSelected(Anchor anchor, int position) {
      //判断主播是否要开启广告位
      if (!anchor.is_show) {
         // A hidden anchor removes the card, and the next showAd inflates a fresh one.
         container.removeView(adView);
         adView = null;
         currentAnchor = null;
      } else {
         showAd(anchor);
      }
   }

   @Override
   public void onAnchorAdded(Anchor anchor) {
      //传入的主播id如果跟当前的广告主播相同，则删除广告位，并重置广告数据
      if (currentAnchor != null && TextUtils.equals(anchor.id, currentAnchor.id)) {
         container.removeView(adView);
         adView = null;
         currentAnchor = null;
      }
   }

   List<Anchor> getAnchors() {
      return anchors;
   }

   void attachActivity(AppCompatActivity activity) {
      this.activityRef = new WeakReference<>(activity);
      // The activity's layout must contain a ConstraintLayout with id clContainer for showAd to
      // add the card.
      container = activity.findViewById(R.id.clContainer);
   }

   void detachActivity() {
      activityRef.clear();
      activityRef = null;
      // Clears the references to the activity, its views and the handler; attachActivity must run
      // again before the plugin is used.
      adView = null;
      container = null;
      handler = null;
   }

   void flushAdUpdate() {
      // Acts only when a drag report is pending: the delayed message is replaced by an immediate
      // one, so the position is sent now instead of after the remaining wait.
      if (handler.hasMessages(0)) {
         handler.removeMessages(0);
         handler.sendEmptyMessage(0);
      }
   }
}

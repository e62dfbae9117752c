/*
 * Receives beauty and motion-template changes from the beauty and motion popups and forwards them
 * to the TXBeautyManager of the pusher that LivePusherController currently holds. Every call looks
 * the pusher up again, so a setting made while no pusher exists is dropped. The motion template is
 * the exception, because it is kept in a field. enableMotion, disableMotion and setMotionTemplate
 * then switch that saved template on or off by passing it, or null, to setMotionTmpl, gated by the
 * static LiveFlags motionPaused and motionLocked flags.
 */
package com.rensatro.tklive.activity.pusher;

import com.rensatro.tklive.beauty.BeautyItem;
import com.rensatro.tklive.beauty.MotionTemplateEvent;
import com.rensatro.tklive.beauty.panel.BeautyItemGroup;
import com.rensatro.tklive.common.LiveFlags;
import com.rensatro.tklive.effect.beauty.BeautyPopupWindow;
import com.rensatro.tklive.effect.motion.MotionPopupWindow;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.live2.V2TXLivePusher;

/**
 * 美颜控制器
 *
 * 功能说明：
 * - 实现 BeautyPopupWindow.BeautyListener 接口，响应美颜参数变化
 * - 实现 PlayerEventListener 接口，响应动鉴模板变化
 * - 管理各项美颜参数的状态（磨皮、美白、红润）
 * - 控制动鉴模板
 * - 根据全局状态标记启用/禁用动鉴模板
 *
 * 通信方式：
 * 1. 监听 BeautyPopupWindow 的参数调整事件（onBeautyItemChanged/onBeautyItemsChanged）
 * 2. 监听动鉴模板变化（onMotionTemplateChanged）
 * 3. 通过 TXBeautyManager API 应用美颜参数
 *
 * @see com.rensatro.tklive.effect.beauty.BeautyPopupWindow
 * @see com.rensatro.tklive.effect.motion.MotionPopupWindow
 */
public final class BeautyController implements BeautyPopupWindow.BeautyListener, MotionPopupWindow.PlayerEventListener {

    /**
     * Source of the pusher; it is read again on every call and may return null, so nothing in this
     * class holds the pusher itself.
     */
    private final LivePusherController liveComponents;

    // 美颜默认参数
    private int smoothLevel = 3;    // 磨皮等级
    /**
     * Together with smoothLevel above, these are written only by applyBeautyItem and only when a
     * pusher exists; the initial values 3, 3 and 2 are never sent to the SDK by this class.
     */
    private int whitenLevel = 3;    // 美白等级
    private int ruddyLevel = 2;     // 红润等级

    // 动鉴相关
    private String motionTemplate;

    public BeautyController(LivePusherController liveComponents) {
        this.liveComponents = liveComponents;
    }

    /**
     * BeautyListener：美颜参数单项变化
     */
    @Override
    public void onBeautyItemChanged(BeautyItem be) {
        // Same path as one batch entry; an item arriving while no pusher exists is lost, not
        // queued.
        applyBeautyItem(be);
    }

    /**
     * BeautyListener：美颜参数批量变化
     */
    @Override
    public void onBeautyItemsChanged(BeautyItemGroup items) {
        // Items are applied in list order, so if a group holds the same key twice the later level
        // wins.
        for (BeautyItem be : items.getList()) {
            applyBeautyItem(be);
        }
    }

    /**
     * PlayerEventListener：动鉴模板变化
     */
    @Override
    public void onMotionTemplateChanged(MotionTemplateEvent event) {
        // The template is saved before the pusher check, so a template chosen with no pusher can
        // still be applied later by enableMotion.
        motionTemplate = event.getMotionTemplate();
        V2TXLivePusher pusher = liveComponents.getPusher();
        if (pusher != null) {
            TXBeautyManager beautyManager = pusher.getBeautyManager();
            if (beautyManager != null) {
                beautyManager.setMotionTmpl(event.getMotionTemplate());
            }
        }
    }

    /**
     * 禁用动鉴（已设置模板且未被锁定时）
     */
    public void disableMotion() {
        // With no chosen template there is nothing to switch off, so a null or empty saved
        // template returns early.
        if (motionTemplate == null || motionTemplate.isEmpty()) return;
        // Only motionLocked blocks disabling; motionPaused does not, unlike enableMotion below.
        if (liveComponents.getPusher() != null && !LiveFlags.motionLocked) {
            // 禁用动鉴：清空动鉴模板
            setMotionTemplate(false);
        }
    }

    /**
     * 启用动鉴（已设置模板且未被暂停或锁定时）
     */
    public void enableMotion() {
        if (motionTemplate == null || motionTemplate.isEmpty()) return;
        // Re-enabling needs both flags clear, so a paused but unlocked state still leaves the
        // template off.
        if (liveComponents.getPusher() != null && !LiveFlags.motionPaused && !LiveFlags.motionLocked) {
            // 启用动鉴：重新设置已保存的动鉴模板
            setMotionTemplate(true);
        }
    }

    /**
     * 应用单个美颜参数项到 TXBeautyManager
     *
     * 支持的美颜项：
     * - 肤质：磨皮、红润、美白
     * - 脸型：瘦脸、大眼、V脸、下巴、瘦鼻
     * - 眉眼：去眼袋、去皱纹、去法令纹、亮眼、眼距
     * - 嘴唇：嘴型、白牙、唇厚
     * - 鼻子：鼻翼、鼻位
     * - 其他：短脸、额头
     *
     * @param be 美颜项数据
     */
    private void applyBeautyItem(BeautyItem be) {
        V2TXLivePusher pusher = liveComponents.getPusher();
        // Without a pusher the item is ignored, including the skin fields, so they keep their
        // previous values.
        if (pusher == null) return;
        TXBeautyManager beautyManager = pusher.getBeautyManager();

        String key = be.getKey();
        // A null key, or any key not listed below, is a no-op.
        if (key == null) return;
        switch (key) {
            // 皮肤美化
            case "beautySmooth":
                // The level is stored before it is applied, so the field mirrors the last value
                // sent for this key.
                smoothLevel = be.getLevel();
                pusher.getBeautyManager().setBeautyLevel(smoothLevel);
                break;
            case "beautyRuddy":
                ruddyLevel = be.getLevel();
                pusher.getBeautyManager().setRuddyLevel(ruddyLevel);
                break;
            case "beautyWhitening":
                whitenLevel = be.getLevel();
                pusher.getBeautyManager().setWhitenessLevel(whitenLevel);
                break;

            // 脸型调整
            case "beautyThinFace":
                // Face, eye, mouth, nose and forehead levels are passed straight through and are
                // not remembered in this class.
                beautyManager.setFaceSlimLevel(be.getLevel());
                break;
            case "beautyVFace":
                beautyManager.setFaceVLevel(be.getLevel());
                break;
            case "beautyJaw":
                beautyManager.setChinLevel(be.getLevel());
                break;
            case "beautyShortFace":
                beautyManager.setFaceShortLevel(be.getLevel());
                break;

            // 眼部调整
            case "beautyBigEye":
                beautyManager.setEyeScaleLevel(be.getLevel());
                break;
            case "beautyRemovePounch":
                beautyManager.setPounchRemoveLevel(be.getLevel());
                break;
            case "beautyRemoveWrinkle":
                beautyManager.setWrinkleRemoveLevel(be.getLevel());
                break;
            case "beautyLightenEye":
                beautyManager.setEyeLightenLevel(be.getLevel());
                break;
            case "beautyEyeDistance":
                beautyManager.setEyeDistanceLevel(be.getLevel());
                break;

            // 嘴巴/牙齿调整
            case "beautyRemoveSmileLines":
                beautyManager.setSmileLinesRemoveLevel(be.getLevel());
                break;
            case "beautyWhitenTooth":
                beautyManager.setToothWhitenLevel(be.getLevel());
                break;
            case "beautyLipsThickness":
                beautyManager.setLipsThicknessLevel(be.getLevel());
                break;
            case "beautyMouthShape":
                beautyManager.setMouthShapeLevel(be.getLevel());
                break;

            // 鼻子调整
            case "beautyNoseWing":
                beautyManager.setNoseWingLevel(be.getLevel());
                break;
            case "beautyNosePosition":
                beautyManager.setNosePositionLevel(be.getLevel());
                break;
            case "beautyLittleNose":
                beautyManager.setNoseSlimLevel(be.getLevel());
                break;

            // 其他调整
            case "beautyForehead":
                beautyManager.setForeheadLevel(be.getLevel());
                break;
            case "beautyFaceBeauty":
                beautyManager.setFaceBeautyLevel(be.getLevel());
                break;
            default:
                break;
        }
    }

    /**
     * Public entry doing the same work as onBeautyItemsChanged, for callers other than the popup.
     */
    public void applyBeautyItems(BeautyItemGroup items) {
        for (BeautyItem it : items.getList()) {
            applyBeautyItem(it);
        }
    }

    /**
     * 启用/禁用动鉴（通过 motionTmpl 控制）
     *
     * @param enable true=启用动鉴，false=禁用动鉴
     */
    public void setMotionTemplate(boolean enable) {
        // Neither branch changes motionTemplate, so switching off and back on restores the same
        // template.
        if (enable) {
            // 启用动鉴：设置已保存的动鉴模板
            V2TXLivePusher pusher = liveComponents.getPusher();
            if (pusher != null) {
                TXBeautyManager beautyManager = pusher.getBeautyManager();
                if (beautyManager != null) {
                    beautyManager.setMotionTmpl(motionTemplate);
                }
            }
        } else {
            // 禁用动鉴：清空动鉴模板
            V2TXLivePusher pusher = liveComponents.getPusher();
            if (pusher != null) {
                TXBeautyManager beautyManager = pusher.getBeautyManager();
                if (beautyManager != null) {
                    // Null is how this class clears the active template while keeping the saved
                    // one for later.
                    beautyManager.setMotionTmpl(null);
                }
            }
        }
    }
}

package com.rensatro.tklive.beauty;

/**
 * A motion (animated sticker) template was chosen: the folder of the unpacked template, or "" for
 * none.
 */
public class MotionTemplateEvent {
    private final String motionTemplate;

    public MotionTemplateEvent(String motionTemplate) {
        this.motionTemplate = motionTemplate;
    }

    public String getMotionTemplate() {
        return motionTemplate;
    }
}

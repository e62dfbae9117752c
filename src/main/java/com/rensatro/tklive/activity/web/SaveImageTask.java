/*
 * Runnable that hands the listener's hit-result extra to the activity's blocking saveImage, so the
 * save can run off the main thread.
 */
package com.rensatro.tklive.activity.web;

class SaveImageTask implements Runnable {

    private final SaveImageMenuListener owner;

    SaveImageTask(SaveImageMenuListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        owner.activity.saveImage(owner.result.getExtra());
    }


}

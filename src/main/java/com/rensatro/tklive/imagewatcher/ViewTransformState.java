/*
 * Keeps snapshots of a view's size, translation, scale and alpha as view tags under resource-id
 * keys, and animates a view from its live values toward a stored snapshot. captureState reads the
 * view into the tag for a key, creating the tag object once and reusing it afterwards; getState
 * reads a tag back; applyState writes a stored snapshot onto the view; copyState clones a snapshot
 * under a new key. animateTo captures the live state under R.id.state_current and interpolates
 * toward a target snapshot in a 200 ms ValueAnimator. Because captures reuse the tagged object, a
 * second capture under the same key changes the object an earlier animation is still reading.
 */
package com.rensatro.tklive.imagewatcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.telmetia.jcx.R;

class ViewTransformState {
    /**
     * Tag id passed at creation; copyState gives the copy the new key instead of the origin's.
     */
    int key;

    /**
     * Pixel size read from getWidth/getHeight; 0 means the view had not been laid out when
     * captured, which animateTo checks for.
     */
    int width;
    int height;
    float translationX;
    float translationY;
    float scaleX;
    float scaleY;
    float alpha;

    /**
     * Private, so instances come only from captureState and copyState.
     */
    private ViewTransformState(int key) {
        this.key = key;
    }

    /**
     * Removes the snapshot stored under the key; a null view is ignored.
     */
    static void clearState(View view, int key) {
        if (view == null) {
            return;
        }
        view.setTag(key, null);
    }

    /**
     * 复制一份状态数据
     */
    static ViewTransformState copyState(ViewTransformState origin, int key) {
        // The copy is not attached to any view; a caller must tag it on a view before getState or
        // applyState can find it. A null origin throws.
        ViewTransformState other = new ViewTransformState(key);
        other.width = origin.width;
        other.height = origin.height;
        other.translationX = origin.translationX;
        other.translationY = origin.translationY;
        other.scaleX = origin.scaleX;
        other.scaleY = origin.scaleY;
        other.alpha = origin.alpha;
        return other;
    }

    /**
     * 获取状态数据
     */
    static ViewTransformState getState(View view, int key) {
        if (view == null) {
            return null;
        }
        // Returns null when nothing is stored; a tag of another type under the same key would
        // throw ClassCastException.
        return view.getTag(key) == null ? null : (ViewTransformState) view.getTag(key);
    }

    /**
     * 应用数据状态
     *
     * @param view 在该图片显示view上应用数据状态
     * @param key  指定key获取相应的数据状态
     */
    static void applyState(View view, int key) {
        ViewTransformState state = getState(view, key);
        // With no snapshot stored, the view is left untouched.
        if (state == null) {
            return;
        }
        view.setTranslationX(state.translationX);
        view.setTranslationY(state.translationY);
        view.setScaleX(state.scaleX);
        view.setScaleY(state.scaleY);
        view.setAlpha(state.alpha);
        // Layout params are written and a layout pass requested only when a dimension differs; for
        // example, applying a 300x200 snapshot to a view whose params are already 300x200 skips
        // requestLayout. The view must already have layout params.
        if (view.getLayoutParams().width != state.width || view.getLayoutParams().height != state.height) {
            view.getLayoutParams().width = state.width;
            view.getLayoutParams().height = state.height;
            view.requestLayout();
        }
    }

    /**
     * 返回变换动画
     *
     * @param view        在该图片显示view上应用动画
     * @param targetState 传入指定key的数据状态,即通过指定key的数据状态,获取相应的位置，用于展开动画
     * @return 如果数据状态为null, 那么返回的animator也就为null。
     */
    static AnimatorHolder animateTo(final View view, int targetState) {
        ValueAnimator animator;

        if (view != null) {

            final ViewTransformState current = captureState(view, R.id.state_current);
            // Before layout both sizes are 0, so the size of the R.id.state_origin snapshot, when
            // present, is used as the start size instead. A view with only one zero dimension
            // keeps its captured size.
            if (current.width == 0 && current.height == 0) {
                ViewTransformState origin = getState(view, R.id.state_origin);
                if (origin != null) {
                    current.setWidth(origin.width).setHeight(origin.height);
                }
            }

            // With no snapshot under targetState, the holder returned below wraps a null animator.
            final ViewTransformState target = getState(view, targetState);

            if (target != null) {
                // The animator runs a fraction from 0 to 1 over 200 ms; it is created here but not
                // started, so the caller must start it.
                animator = ValueAnimator.ofFloat(0, 1).setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float f = (float) animation.getAnimatedValue();

                        // Each property moves linearly: current + (target - current) * f. For
                        // example, translationX from 0 to 100 at f = 0.25 gives 25.
                        view.setTranslationX(current.translationX + (target.translationX - current.translationX) * f);
                        view.setTranslationY(current.translationY + (target.translationY - current.translationY) * f);
                        view.setScaleX(current.scaleX + (target.scaleX - current.scaleX) * f);
                        view.setScaleY(current.scaleY + (target.scaleY - current.scaleY) * f);
                        view.setAlpha(current.alpha + (target.alpha - current.alpha) * f);

                        // Size animates only when both width and height differ; if just one
                        // differs the size stays as is. A target with a zero dimension stops here
                        // after the transform properties are already applied for this frame.
                        if (current.width != target.width && current.height != target.height) {
                            if (target.width == 0 || target.height == 0) {
                                return;
                            }
                            // Casting truncates: from 300x200 to 600x400 at f = 0.5 the params
                            // become 450x300, and a value like 450.9 becomes 450.
                            view.getLayoutParams().width = (int) (current.width + (target.width - current.width) * f);
                            view.getLayoutParams().height = (int) (current.height + (target.height - current.height) * f);
                            view.requestLayout();
                        }
                    }
                });
            } else {
                animator = null;
            }
        } else {
            animator = null;
        }

        // A holder is returned even when there is no animator, so callers can chain addListener
        // without a null check, though getAnimator may return null.
        return new AnimatorHolder(animator);
    }

    /**
     * 获取可视图片的当前位置、缩放尺寸、透明度等变换信息
     */
    static ViewTransformState captureState(View view, int key) {
        // A null view yields null; animateTo reaches this only with a non-null view.
        if (view == null) {
            return null;
        }
        ViewTransformState state = getState(view, key);
        if (state == null) {
            state = new ViewTransformState(key);
            // The tag object is created once per view and key and then overwritten in place on
            // every later capture.
            view.setTag(key, state);
        }
        state.width = view.getWidth();
        state.height = view.getHeight();
        state.translationX = view.getTranslationX();
        state.translationY = view.getTranslationY();
        state.scaleX = view.getScaleX();
        state.scaleY = view.getScaleY();
        state.alpha = view.getAlpha();
        return state;
    }

    /**
     * Carries a possibly null animator so listener wiring can be chained either way.
     */
    static class AnimatorHolder {
        ValueAnimator animator;

        AnimatorHolder(ValueAnimator animator) {
            this.animator = animator;
        }

        /**
         * With no animator the listener is dropped; returns this for chaining.
         */
        AnimatorHolder addListener(Animator.AnimatorListener listener) {
            if (animator != null) {
                animator.addListener(listener);
            }
            return this;
        }

        ValueAnimator getAnimator() {
            return animator;
        }
    }

    /**
     * These setters return this so they can be chained, as in setWidth(...).setHeight(...) inside
     * animateTo.
     */
    ViewTransformState setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    ViewTransformState setHeight(int height) {
        this.height = height;
        return this;
    }

    ViewTransformState setScaleX(float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    /**
     * Multiplies the stored scale instead of replacing it: 2 then multiplyScaleX(0.5) gives 1.
     */
    ViewTransformState multiplyScaleX(float scaleX) {
        this.scaleX *= scaleX;
        return this;
    }

    ViewTransformState setScaleY(float scaleY) {
        this.scaleY = scaleY;
        return this;
    }

    ViewTransformState setTranslationX(float translationX) {
        this.translationX = translationX;
        return this;
    }

    ViewTransformState setTranslationY(float translationY) {
        this.translationY = translationY;
        return this;
    }

    ViewTransformState setWidth(int width) {
        this.width = width;
        return this;
    }
}

/*
 * LinearLayout that builds a row or column of BlinkingView dots and animates their color between
 * neutralColor and blinkingColor. Each constructor runs init. init first reads XML attributes,
 * then inflates animatorResId into two AnimatorSets, a plain one and one whose interpolator runs
 * it mirrored, and finally creates the dots. If autoStart is set, creating the dots also posts a
 * BlinkTask on handler. The static helpers expose the animators and the dot count to other
 * classes. The color setters rebuild both sets because loadAnimator bakes the current colors into
 * them.
 */
package com.melrotia.EwireMerchant.common.blinkerloader;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.MadMoveGlobal.EwireMerchant.R;

import ui.loader.BlinkTask;

import java.util.List;

/**
 * Loader showing a row of dots. Only two colors are used: the 'neutral'
 * or default color, and the 'blinking' color which is the other color.
 */
public class BlinkingLoader extends LinearLayout {
    /**
     * Default colors
     */
    public static final int DEFAULT_NEUTRAL_COLOR = Color.parseColor("#101678");
    public static final int DEFAULT_BLINKING_COLOR = Color.parseColor("#ffffff");
    /**
     * Radius in pixels given to each dot; readAttributes also uses it to derive verticalMargin.
     */
    public int dotRadius = 20;
    /**
     * The margins stay -1 when the loader is built without attributes, and addDot copies them as
     * they are.
     */
    public int dotMargin = -1;
    public int horizontalMargin = -1;
    public int verticalMargin = -1;
    public int pos;
    public int mLastPosition = -1;
    /**
     * Runs the blink task.
     */
    public final Handler handler = new Handler();
    /**
     * Blink and neutral colors are raw ARGB values copied into the color animators when they are
     * built.
     */
    public int blinkingColor = DEFAULT_BLINKING_COLOR;
    public int neutralColor = DEFAULT_NEUTRAL_COLOR;
    /**
     * Cleared by startAnimation before it posts a new BlinkTask.
     */
    public boolean stopped;
    /**
     * Reallocated by createDots; it has dotCount entries, and index i holds the i-th child added.
     */
    public BlinkingView[] dots;
    public int dotCount = 3;

    /**
     * Resource inflated for both animator sets; 0 is replaced with du_dot_animator in
     * initDefaultAnimator.
     */
    public int animatorResId = R.animator.du_dot_animator, secondaryResId = 0;
    /**
     * Both sets come from the same resource; interpolatedAnimator plays it mirrored through
     * AbsInterpolator.
     */
    public AnimatorSet plainAnimator, interpolatedAnimator;
    public boolean autoStart = false;

    public BlinkingLoader(Context context) {
        super(context);
        init(context, null);
    }

    public BlinkingLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BlinkingLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Uses the four-argument LinearLayout constructor, which exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BlinkingLoader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public static void runInterpolatedAnimation(BlinkingLoader instance, View target) {
        instance.animateInterpolated(target);
    }

    public static void runPlainAnimation(BlinkingLoader instance, View target) {
        instance.animatePlain(target);
    }

    public static int getDotCount(BlinkingLoader instance) {
        return instance.dotCount;
    }

    /**
     * Each call retargets the one shared set before starting it, because a single AnimatorSet
     * serves every dot.
     */
    public final void animateInterpolated(View target) {
        interpolatedAnimator.setTarget(target);
        interpolatedAnimator.start();
    }

    public final void animatePlain(View target) {
        plainAnimator.setTarget(target);
        plainAnimator.start();
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // Without attrs every field keeps its declared default.
        if (attrs == null)
            return;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BlinkingLoader);

        // Falls back to 10 px when the attribute is absent.
        horizontalMargin = ta.getDimensionPixelSize(R.styleable.BlinkingLoader_bl_horizontalMargin, 10);
        // Derived from dotRadius, not read from an attribute: with radius 20, floor(20 * 1.8) - 20
        // = 36 - 20 = 16.
        verticalMargin = (int) (Math.floor(dotRadius * 1.8f) - dotRadius);
        dotCount = ta.getInt(R.styleable.BlinkingLoader_bl_dotCount, 3);
        animatorResId = ta.getResourceId(R.styleable.BlinkingLoader_bl_animator, R.animator.du_dot_animator);
        secondaryResId = ta.getResourceId(R.styleable.BlinkingLoader_bl_secondaryAnimator, 0);
        neutralColor = ta.getColor(R.styleable.BlinkingLoader_bl_neutralColor, DEFAULT_NEUTRAL_COLOR);
        blinkingColor = ta.getColor(R.styleable.BlinkingLoader_bl_blinkingColor, DEFAULT_BLINKING_COLOR);
        autoStart = ta.getBoolean(R.styleable.BlinkingLoader_bl_autoStart, false);
        int orientation = ta.getInt(R.styleable.BlinkingLoader_bl_orientation, -1);
        // Only value 1 selects vertical; anything else, including the missing default -1, gives
        // horizontal.
        setOrientation(orientation == 1 ? VERTICAL : HORIZONTAL);
        int gravity = ta.getInt(R.styleable.BlinkingLoader_bl_gravity, -1);
        // A missing or negative gravity falls back to CENTER.
        setGravity(gravity < 0 ? Gravity.CENTER : gravity);
        ta.recycle();
    }

    /**
     * Order matters: attributes set dotCount, the colors and animatorResId before the animators
     * are built, and the dots come last because autoStart may start the animation.
     */
    public final void init(Context context, AttributeSet attrs) {

        readAttributes(context, attrs);
        initDefaultAnimator(context);
        createDots();
    }

    public int getBlinkingColor() {
        return blinkingColor;
    }

    public int getNeutralColor() {
        return neutralColor;
    }

    /**
     * Removes existing children and rebuilds the array; with dotCount 0 the array is empty and
     * nothing is added or started.
     */
    public final void createDots() {
        removeAllViews();
        dots = new BlinkingView[dotCount];
        if (dotCount <= 0)
            return;
        int orientation = getOrientation();

        for (int i = 0; i < dotCount; i++) {
            addDot(orientation, neutralColor, i);
        }

        if (autoStart)
            startAnimation();
    }

    /**
     * Called by the color setters so the new colors are baked into fresh animator sets.
     */
    public final void recreateAnimators() {
        interpolatedAnimator = createInterpolatedAnimator(getContext());
        plainAnimator = loadAnimator(getContext());
    }

    /**
     * Creates one dot in the neutral color, stores it at dots[index] and appends it with symmetric
     * margins. Example with three dots, horizontalMargin 10 and verticalMargin 16: dot 0 gets left
     * 16 and right 10, dot 1 gets 10 and 10, dot 2 gets 10 and 16.
     */
    public final void addDot(int orientation, int dotColor, int index) {
        BlinkingView dot = new BlinkingView(getContext());
        dot.setColor(dotColor);
        dot.setRadius(dotRadius);
        dots[index] = dot;
        addView(dot, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams params = (LayoutParams) dot.getLayoutParams();
        params.leftMargin = params.rightMargin = horizontalMargin;
        params.topMargin = params.bottomMargin = verticalMargin;

        if (index == 0) // First and last dot use the vertical margin on their outer side
            params.leftMargin = verticalMargin;
        // With a single dot, index 0 is also the last, so both outer sides get verticalMargin.
        if (index == dotCount - 1)
            params.rightMargin = verticalMargin;

        dot.setLayoutParams(params);
    }

    public void startAnimation() {
        // The null token removes every pending callback and message, so repeated starts do not
        // stack blink tasks.
        handler.removeCallbacksAndMessages(null);
        stopped = false;
        handler.post(new BlinkTask(this));
    }

    public final void initDefaultAnimator(Context context) {
        animatorResId = (animatorResId == 0 ? R.animator.du_dot_animator : animatorResId);
        interpolatedAnimator = createInterpolatedAnimator(context);
        plainAnimator = loadAnimator(context);
    }

    /**
     * @param context Context
     * @return The color animator, played in reverse by its interpolator
     */
    public final AnimatorSet createInterpolatedAnimator(Context context) {
        // AbsInterpolator maps progress p to |1 - p|, for example 0 to 1 and 0.25 to 0.75, so this
        // set runs from the blinking color back to neutral.
        AnimatorSet animator = loadAnimator(context);
        animator.setInterpolator(new AbsInterpolator());
        return animator;
    }

    /**
     * Sets the blinking color
     *
     * @param color Must be an RGB value, NOT A RESOURCE ID. Instead use something like this getContext().getResources().getColor(resId)
     */
    public void setBlinkingColor(int color) {
        // Only the animators change; the dots keep their current color until they are next
        // animated.
        blinkingColor = color;
        recreateAnimators();
        invalidate();
    }

    /**
     * Sets the neutral color
     *
     * @param color Must be an RGB value, NOT A RESOURCE ID. Instead use something like this getContext().getResources().getColor(resId)
     */
    public void setNeutralColor(int color) {
        // Unlike setBlinkingColor, this also repaints every dot at once.
        neutralColor = color;
        recreateAnimators();
        setDotColor(color);
        invalidate();
    }

    /**
     * Inflates a new set on each call. For each direct child ObjectAnimator whose property is
     * "color", it replaces the values with neutral then blinking. ArgbEvaluator makes the color
     * blend channel by channel instead of stepping as a plain int.
     */
    public final AnimatorSet loadAnimator(Context context) {

        // The cast requires the resource's root element to be a set.
        AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(context, animatorResId);
        List<Animator> children = animator.getChildAnimations();
        for (Animator a : children) {
            if (a instanceof ObjectAnimator) {
                ObjectAnimator oa = (ObjectAnimator) a;
                {
                    if (oa.getPropertyName().equals("color")) {
                        oa.setIntValues(neutralColor, blinkingColor);
                        oa.setEvaluator(new ArgbEvaluator());
                    }
                }
            }
        }
        return animator;
    }

    public final void setDotColor(int color) {
        if (dots == null && dots.length == 0)
            return;

        for (int i = 0; i < dotCount; i++) {
            dots[i].setColor(color);
        }
    }

    private class AbsInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // For the usual 0..1 input this equals 1 - input, so the animation plays backwards.
            return Math.abs(1 - input);
        }
    }
}

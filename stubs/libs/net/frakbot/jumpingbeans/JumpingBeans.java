/*
 * Stand-in for JumpingBeans (net.frakbot.jumpingbeans.JumpingBeans):
 * with(textView).appendJumpingDots().build() appends "..." to the TextView's text, each dot in a
 * span whose baseline a ValueAnimator lifts in turn. The animation runs while the TextView is
 * attached to a window and ends for good once its text no longer holds these dots (e.g. after
 * setText).
 */
package net.frakbot.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

public final class JumpingBeans {

    private static final int LOOP_MS = 1300;
    /** Part of the loop during which one dot is in the air. */
    private static final float JUMP = 0.4f;
    /** Delay between two dots' jumps, as a part of the loop. */
    private static final float STAGGER = 0.15f;

    private JumpingBeans() {
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public static final class Builder {
        private final TextView textView;
        private boolean dots;

        Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder appendJumpingDots() {
            dots = true;
            return this;
        }

        public JumpingBeans build() {
            if (dots && textView != null) {
                animate(textView);
            }
            return new JumpingBeans();
        }
    }

    private static void animate(final TextView tv) {
        CharSequence text = tv.getText();
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        int start = sb.length();
        sb.append("...");
        final DotSpan[] spans = new DotSpan[3];
        for (int i = 0; i < 3; i++) {
            spans[i] = new DotSpan();
            sb.setSpan(spans[i], start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(sb);

        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(LOOP_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        final View.OnAttachStateChangeListener[] attach = new View.OnAttachStateChangeListener[1];
        animator.addUpdateListener(a -> {
            CharSequence now = tv.getText();
            if (!(now instanceof Spanned) || ((Spanned) now).getSpanStart(spans[0]) < 0) {
                a.cancel();
                tv.removeOnAttachStateChangeListener(attach[0]);
                return;
            }
            float fraction = (float) a.getAnimatedValue();
            float height = tv.getTextSize() / 4f;
            for (int i = 0; i < 3; i++) {
                float t = (fraction - i * STAGGER) / JUMP;
                spans[i].shift = (t >= 0f && t <= 1f) ? -Math.round((float) Math.sin(Math.PI * t) * height) : 0;
            }
            tv.invalidate();
        });
        attach[0] = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!animator.isStarted()) {
                    animator.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animator.cancel();
            }
        };
        tv.addOnAttachStateChangeListener(attach[0]);
        if (tv.isAttachedToWindow()) {
            animator.start();
        }
    }

    /** Shifts one character's baseline by {@link #shift} pixels when drawn. */
    private static final class DotSpan extends MetricAffectingSpan {
        int shift;

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += shift;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
        }
    }
}

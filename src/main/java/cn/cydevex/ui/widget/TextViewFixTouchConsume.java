/*
 * A TextView that reports a touch as consumed only when it lands on a ClickableSpan, so touches
 * elsewhere fall through to its parent. The shared ConsumingLinkMovementMethod hit-tests each
 * DOWN, UP and CANCEL against the spans, highlights the touched link, fires its click and sets the
 * widget's consumed flag. onTouchEvent clears that flag before each event and returns it
 * afterwards.
 */
package cn.cydevex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewFixTouchConsume extends TextView{
    boolean consumed;

    public static class ConsumingLinkMovementMethod extends LinkMovementMethod {
        /**
         * Range of the highlighted link; it is held on the single shared instance, so every widget
         * using it shares this range.
         */
        private int spanStart;
        private int spanEnd;

        /**
         * Covers the range with a transparent background span, and only while a range is held; it
         * then resets the range to empty.
         */
        private void clearHighlight(Spannable buffer) {
            if (spanStart < spanEnd) {
                buffer.setSpan(new BackgroundColorSpan(0), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStart = 0;
                spanEnd = 0;
            }
        }

        static ConsumingLinkMovementMethod instance;
        public static ConsumingLinkMovementMethod getInstance() {
            if (instance == null)
                instance = new ConsumingLinkMovementMethod();
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN||
                    action == MotionEvent.ACTION_CANCEL) {

                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point to layout coordinates by removing the padding and
                // adding the text's own scroll, then finds the line and character offset under it.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off,
                        ClickableSpan.class);

                if (link.length != 0) {
                    spanStart = buffer.getSpanStart(link[0]);
                    spanEnd = buffer.getSpanEnd(link[0]);
                    //to see if out of range
                    if (off < spanEnd) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                            clearHighlight(buffer);
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            BackgroundColorSpan bcs = new BackgroundColorSpan(Color.parseColor("#d6f0fa"));
                            buffer.setSpan(bcs, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            clearHighlight(buffer);
                        }



                        if (widget instanceof TextViewFixTouchConsume)
                            ((TextViewFixTouchConsume) widget).consumed = true;
                        return true;
                    }
                }
                clearHighlight(buffer);
            }

            // Moves and touches that miss every link go to Touch, which handles scrolling the
            // text.
            return Touch.onTouchEvent(widget, buffer, event);
        }


    }

    public TextViewFixTouchConsume(Context context) {
        super(context);

        initMovementMethod();

    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMovementMethod();

    }

    @Override
    public boolean hasFocusable()
    {
        // Reports no focusable content, so containers that check hasFocusable treat this view as
        // plain.
        return false;
    }


    private void initMovementMethod()
    {
        setMovementMethod(ConsumingLinkMovementMethod.getInstance());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        consumed = false;

        super.onTouchEvent(event);
        return consumed;
    }

}

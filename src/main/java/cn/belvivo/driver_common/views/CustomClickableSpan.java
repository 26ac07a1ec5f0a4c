/*
 * Clickable text span that passes clicks to a listener and sets its own link colour and underline.
 */
package cn.belvivo.driver_common.views;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class CustomClickableSpan extends ClickableSpan {
        private OnLinkClickListener listener;
        private int underLineColor;
        private boolean isShowUnderLine;

        /**
         * Leaves the listener null, the colour 0 and the underline off. Clicks then do nothing,
         * and the default link colour shows without an underline.
         */
        public CustomClickableSpan() {
        }

        public CustomClickableSpan(int underLineColor, boolean isShowUnderLine, OnLinkClickListener listener) {
            this.underLineColor = underLineColor;
            this.isShowUnderLine = isShowUnderLine;
            this.listener = listener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (listener != null) listener.onLinkClick(widget);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Super applies the default link colour and underline first; the lines below override
            // them.
            super.updateDrawState(ds);
            // Any non-zero colour int is applied. A value of 0 means no colour was given,
            // so the default link colour stays.
            if (underLineColor != 0) ds.setColor(underLineColor);
            ds.setUnderlineText(isShowUnderLine);
        }

        public interface OnLinkClickListener {
            void onLinkClick(View view);
        }


    }

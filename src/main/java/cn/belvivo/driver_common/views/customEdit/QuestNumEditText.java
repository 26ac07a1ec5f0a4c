/*
 * Wraps an inflated EditText and a counter TextView into one input widget that caps the text
 * length and shows either the characters left or a used-over-max figure. Callers chain setType,
 * setLength, setEtHint and similar setters, then call show(), which writes the first counter text,
 * installs a length filter with the current limit and attaches the text watcher. On each edit the
 * watcher reports the new length to an optional listener, trims any excess and refreshes the
 * counter. A touch listener lets the inner field scroll inside a scrolling parent.
 */
package cn.belvivo.driver_common.views.customEdit;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvivo.driver_common.R;

public class QuestNumEditText extends RelativeLayout {

    private TextView tvNum;
    private EditText etContent;
    /**
     * Counter mode; only SINGULAR and PERCENTAGE produce counter text, and any other string leaves
     * the counter unchanged.
     */
    private String TYPES = SINGULAR;
    public static final String SINGULAR = "Singular";
    public static final String PERCENTAGE = "Percentage";
    /**
     * Maximum length, 300 unless setLength is called; the filter keeps the value it had when
     * show() ran.
     */
    private int MaxNum = 300;
    private TextChangedListener mTextChangedListener;


    public QuestNumEditText(Context context) {
        this(context, null);
    }

    public QuestNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.quest_num_edittext, this, true);
        etContent = (EditText) view.findViewById(R.id.etContent);
        tvNum = (TextView) view.findViewById(R.id.tvNum);
        // Returning false lets the EditText still handle the touch; the listener only decides
        // whether the parent may intercept it.
        etContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The gesture is claimed only when the field's content overflows, so a short field
                // lets the parent scroll normally.
                if (canVerticalScroll()) {
                    //解决EditText和父scrollview的滑动的问题
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    //解决EditText手动滑动后自动回到顶部
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Call after the type and length are set: it writes the initial counter, e.g. "300" in
     * SINGULAR mode or "0/300" in PERCENTAGE mode, and starts watching edits.
     */
    public QuestNumEditText show() {
        if (TYPES.equals(SINGULAR)) {
            tvNum.setText(String.valueOf(MaxNum));
        } else if (TYPES.equals(PERCENTAGE)) {
            tvNum.setText("0/" + MaxNum);
        }
        //限制输入长度不超过MaxNum
        InputFilter[] filters = {new InputFilter.LengthFilter(MaxNum)};
        etContent.setFilters(filters);
        etContent.addTextChangedListener(mTextWatcher);
        return this;
    }

    /**
     * Hides only the counter; the limit and the watcher still apply.
     */
    public QuestNumEditText hideCountText() {
        tvNum.setVisibility(GONE);
        return this;
    }

    public QuestNumEditText setType(String type) {
        this.TYPES = type;
        return this;
    }

    public QuestNumEditText setLength(int num) {
        this.MaxNum = num;
        return this;
    }

    public QuestNumEditText setEtHint(String str) {
        etContent.setHint(str);
        return this;
    }

    public QuestNumEditText setEtHeight(int px) {
        etContent.setHeight(px);
        return this;
    }

    /**
     * The watcher removes and re-adds itself around its own deletions in afterTextChanged, so
     * those deletions do not call it again.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reports the length of the whole text after each change, before the trimming in
            // afterTextChanged.
            if (s != null && mTextChangedListener != null) {
                mTextChangedListener.TextChanged(s.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etContent.getSelectionStart();
            editEnd = etContent.getSelectionEnd();
            etContent.removeTextChangedListener(mTextWatcher);
            // Each pass deletes the character before the cursor and moves the selection back one,
            // until the counted length fits; e.g. with MaxNum 5, six characters and the cursor at
            // the end, one pass removes the sixth.
            while (calculateLength(s.toString()) > MaxNum) { // 当输入字符个数超过限制时删除多出的字符

                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            etContent.addTextChangedListener(mTextWatcher);
            setLeftCount();
        }
    };

    /**
     * SINGULAR shows what is left, e.g. MaxNum 300 with 12 typed gives "288"; PERCENTAGE's
     * expression MaxNum - (MaxNum - count) reduces to count, giving "12/300".
     */
    private void setLeftCount() {
        if (TYPES.equals(SINGULAR)) {
            tvNum.setText(String.valueOf(MaxNum - getInputCount()));
        } else if (TYPES.equals(PERCENTAGE)) {
            tvNum.setText((MaxNum - (MaxNum - getInputCount()) + "/" + MaxNum));
        }
    }

    public String getInputText() {
        return etContent.getText().toString();
    }

    private long getInputCount() {
        return calculateLength(etContent.getText().toString());
    }

    /**
     * 计算输入内容的长度
     */
    public static long calculateLength(CharSequence c) {
        // Both branches add one, so every char counts as one and the rounded result equals
        // c.length(); an empty sequence gives 0.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 1;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * Compares the laid-out text height with the height inside the compound padding; e.g. text 400
     * px in a 300 px area gives a difference of 100, so scrollY 0 returns true, while text 200 px
     * in 300 px gives -100 and scrollY 0 returns false.
     */
    public boolean canVerticalScroll() {
        //滚动的距离
        int scrollY = etContent.getScrollY();
        //content高度
        int scrollRange = etContent.getLayout().getHeight();
        //控件高度减去上下内边距
        int scrollExtent = etContent.getHeight() - etContent.getCompoundPaddingTop() - etContent.getCompoundPaddingBottom();
        //可滚动的距离
        int scrollDifference = scrollRange - scrollExtent;

        if ((scrollDifference != 0) && (scrollY > 0 || scrollY < scrollDifference - 1)) {
            //可以滚动
            return true;
        } else {
            return false;
        }
    }

    /**
     * May be null; the watcher then skips the callback.
     */
    public void setTextChangedListener(TextChangedListener mTextChangedListener) {
        this.mTextChangedListener = mTextChangedListener;
    }

    public interface TextChangedListener {
        void TextChanged(int length);
    }
}

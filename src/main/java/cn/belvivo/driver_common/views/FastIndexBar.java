/*
 * Draws a vertical A to Z plus # index bar and keeps it in step with a RecyclerView in both
 * directions. The bar's height, less mTopSpace at top and bottom, is split into 27 equal cells. A
 * touch maps its y to a cell, shows that letter in the prompt view, scrolls the list to the first
 * item with that letter and highlights the cell. When the list scrolls, the first visible item's
 * letter picks the highlighted cell. setRecyclerView must come before touches, and item data comes
 * from setDatas or from a BaseAdapter on the list.
 */
package cn.belvivo.driver_common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.base.BaseAdapter;

import java.util.ArrayList;

/**
 * 快捷索引indexbar
 */
public class FastIndexBar extends View {

    /**
     * Set to the full view width; letters are centred at half of it.
     */
    private int cellWidth;
    private float cellHeight;
    private int mHeight;
    private int mWidth;
    private ArrayList<String> LETTERS = new ArrayList<>();
    private Context mContext;
    private Paint mPaint;
    /**
     * Positions in this list are used as adapter positions when scrolling.
     */
    private ArrayList<FirstLetter> mDatas;
    // 普通字体大小
    private int mTextNorSize = 11;
    // 选中字体大小
    private int mTextSecSize = 11;
    //背景圆半径
    private int mCircleSecSize = 11;
    // 背景圆颜色
    private int mCircleBg = 0;
    private int mNorBg = 0;
    // 下压背景颜色
    private int mPresBg = Color.parseColor("#55595E6F");
    private TextView mPeomptView;
    private static final String[] MAX_LETTERS = {"A", "B", "C", "D", "E", "F","G", "H", "I", "J", "K", "L", "M","N","O", "P", "Q", "R", "S", "T", "U", "V","W", "X", "Y", "Z","#" };
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private int mCurrentIndex = 0;
    /**
     * Letter of the first visible item at the last scroll; the highlight is only looked up when
     * this changes.
     */
    private String mSelect = "☆";
    /**
     * Adapter position of a move that may still need its second step in onScrolled, flagged by
     * mMove.
     */
    private int mIndex;
    private boolean mMove;
    OnLetterUpdateListener onLetterUpdateListener;
    private BaseAdapter mAdapter;
    private Rect mBounds;
    private int mSelectColor;
    private int mTextColor;
    /**
     * header 高度
     */
    private int mRecycleHeadHeigh;
    /**
     * Space in pixels left empty above and below the letter cells.
     */
    private float mTopSpace;

    public FastIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextColor = ContextCompat.getColor(context,R.color.color_666666);
        mSelectColor = ContextCompat.getColor(context,R.color.color_666666);
        // mContext must be set before the dip2px calls below, which read its display density.
        mContext = context;
        mTextSecSize = dip2px(mTextSecSize);
        mTextNorSize = dip2px(mTextNorSize);
        mCircleSecSize = dip2px(mCircleSecSize);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextNorSize);
        mPaint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < MAX_LETTERS.length; i++) {
            LETTERS.add(MAX_LETTERS[i]);
        }
        mBounds = new Rect();
    }

    public FastIndexBar(Context context) {
        this(context, null);
    }

    public FastIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (LETTERS == null) {
            return;
        }
        for (int i = 0; i < LETTERS.size(); i++) {
            String letter = LETTERS.get(i);
            mPaint.getTextBounds(letter,0,letter.length(),mBounds);
            int mTextHeight = mBounds.height();
            float xPos = cellWidth / 2.0f;
            // The baseline sits half a text height below the cell centre. Example: cellHeight 20,
            // no top space, text height 10 and i = 2 give 10 + 5 + 40 = 55. The circle below is
            // then centred at 50, the middle of the third cell.
            float yPos = cellHeight/2 + mTextHeight/2.0f + i * cellHeight +mTopSpace;
            // The selected letter is drawn with the selected size and colour. The paint is then
            // reset, so later letters use the normal ones.
            if (mCurrentIndex == i) {
                mPaint.setColor(mCircleBg);
                canvas.drawCircle(xPos,yPos-mTextHeight/2.0f, mCircleSecSize, mPaint);
                mPaint.setTextSize(mTextSecSize);
                mPaint.setColor(mSelectColor);
                canvas.drawText(letter, xPos, yPos, mPaint);
                mPaint.setColor(mTextColor);
                mPaint.setTextSize(mTextNorSize);
            } else {
                canvas.drawText(letter, xPos, yPos, mPaint);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 获取该view高度
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
        setCellHeight();
        cellWidth = mWidth;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        if (LETTERS == null) {
            return super.onTouchEvent(event);
        }


        switch (event.getAction()) {
            // The prompt shows the highlighted letter even when the touch falls outside every cell
            // and the index stays unchanged.
            case MotionEvent.ACTION_DOWN:
                updateCurrentIndex(event);
                if (mPeomptView != null) {
                    mPeomptView.setVisibility(VISIBLE);
                    mPeomptView.setText(LETTERS.get(mCurrentIndex));
                }
                break;
            // Lifting the finger hides the prompt but keeps the highlight.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPeomptView != null) {
                    mPeomptView.setVisibility(INVISIBLE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                updateCurrentIndex(event);
                break;

            default:
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the same gesture coming here.
        return true;
    }


    /**
     * 更新选中的位置
     *
     * @param event
     */
    private void updateCurrentIndex(MotionEvent event) {
        // Example: y 55, no top space and cellHeight 20 give 2, the letter C. The cast truncates
        // toward zero, so a touch up to one cell above the first cell still gives 0.
        int index = ((int) ((event.getY()-mTopSpace) / cellHeight));
        if (index >= 0 && index < LETTERS.size()) {
            // Acting only on a change keeps the list from jumping again while the finger stays in
            // one cell.
            if (mCurrentIndex != index) {
                String letter = LETTERS.get(index);

                if(mPeomptView != null)
                    mPeomptView.setText(letter);

                jump(letter);
                setCurrentIndex(index);

            }
        }
    }

    /**
     * 根据index 跳转到对应的item
     *
     * @param letter
     */
    private void jump(String letter) {
        // Touching the index before the list has scrolled takes the data from its adapter here,
        // as onScrolled would. "☆" scrolls to 0 on every non-matching item.
        if (mDatas == null && mRecyclerView != null && mRecyclerView.getAdapter() instanceof BaseAdapter) {
            mDatas = ((BaseAdapter) mRecyclerView.getAdapter()).getDatas();
        }
        // The first item with the letter wins; a letter with no items leaves the list where it is.
        for (int i = 0; i < mDatas.size(); i++) {
            FirstLetter bean = mDatas.get(i);
            String s = bean.getLetter();
            if (TextUtils.equals(letter, s)) {
                moveToPosition(i);
                break;
            }else if(letter.equals("☆")){
                moveToPosition(0);
            }

        }
    }

    public interface OnLetterUpdateListener {
        void onLetterUpdate(String letter);
    }

    public void setOnLetterUpdateListener(OnLetterUpdateListener onLetterUpdateListener) {
        this.onLetterUpdateListener = onLetterUpdateListener;
    }


    public void setCurrentIndex(int currentIndex) {
        this.mCurrentIndex = currentIndex;
        requestLayout();
    }

    /**
     * 滑动列表时更新选中的index
     *
     * @param index
     */
    private void setSelectIndex(String index) {
        // A letter not in the bar leaves the highlight as it is.
        for (int i = 0; i < LETTERS.size(); i++) {
            if (index.equals(LETTERS.get(i))) {
                if (i != mCurrentIndex)
                    setCurrentIndex(i);
                return;
            }
        }
    }


    /**
     * @param peomptView 提示控件
     */
    public void setPeomptView(TextView peomptView) {
        mPeomptView = peomptView;
        mPeomptView.setVisibility(INVISIBLE);
    }

    /**
     * 设置数据源
     *
     * @param datas
     */
    public  void setDatas(ArrayList datas) {
        // Elements are read as FirstLetter, in adapter order.
        mDatas = datas;
    }

    /**
     * 设置关联的列表
     *
     * @param recyclerView
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Replaces the list's layout manager with a vertical LinearLayoutManager. moveToPosition
        // and onScrolled query it for visible positions.
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(LETTERS == null)
                    return;
                // The adapter's data is fetched only on the first scroll; after that mDatas keeps
                // whatever it holds.
                if(mAdapter == null && mRecyclerView.getAdapter() instanceof  BaseAdapter){
                    mAdapter = ((BaseAdapter) mRecyclerView.getAdapter());
                    mDatas = mAdapter.getDatas();
                }
                // 目标项是否在最后一个可见项之后
                if (mMove) {

                    // This is the second step of moveToPosition. The target was scrolled into view
                    // at the bottom, so scrolling by its top, less the header height, pins it at
                    // the top.
                    mMove = false;
                    // 获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                    int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < mRecyclerView.getChildCount()) {
                        // 取到要置顶项顶部有多远
                        int top = mRecyclerView.getChildAt(n).getTop() - mRecycleHeadHeigh;
                        mRecyclerView.scrollBy(0, top);
                    }
                } else {
                    // 获取到第一个可见item的位置
                    int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();

                    if (firstVisibleItemPosition < 0 || firstVisibleItemPosition >= mDatas.size()) {
                        return;
                    }

                    if (!mSelect.equals(mDatas.get(firstVisibleItemPosition).getLetter())) {
                        mSelect = mDatas.get(firstVisibleItemPosition).getLetter();
                        setSelectIndex(mSelect);
                    }

                }
            }
        });

    }



    /**
     * 将指定的项置顶
     *
     * @param n
     */
    public void moveToPosition(int n) {

        mIndex = n;
        // 取得第一项与最后项的位置
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();

        // At or above the first visible item, scrollToPosition brings the target to the top. Among
        // visible items, scrolling by its top less the header height pins it: first 10, n 14,
        // child top 300 and header 50 scroll by 250. Below the last visible item, scrollToPosition
        // only brings it into view, so mMove asks onScrolled to finish.
        if (n <= firstItem) {
            // 滚到目标项
            mRecyclerView.scrollToPosition(n);


        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop() - mRecycleHeadHeigh;
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
            mMove = true;
        }
    }

    public void setRecycleHeadHeigh(int recycleHeadHeigh) {
        mRecycleHeadHeigh = dip2px(recycleHeadHeigh);
    }

    public void setTopSpace(int topSpace){
        // Takes dp. The cell height is recomputed because the top space is taken out of it twice.
        mTopSpace =  dip2px(topSpace);
        setCellHeight();
    }

    public void setCellHeight() {
        // Example: height 600 px and top space 15 px give (600 - 30) / 27, about 21.1 px per cell.
        cellHeight = (mHeight - mTopSpace*2) * 1.0f / MAX_LETTERS.length;
    }

    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 11 dp at density 1.5 is 16.5 and
        // becomes 17.
        return (int) (dpValue * scale + 0.5f);
    }
}

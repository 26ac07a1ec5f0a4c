/*
 * Builds a two-level time filter. A vertical list on the left offers "全部" and two years, and a
 * two-column grid on the right offers month labels. init wires both lists. Each click reports to
 * the SelectListener, and a year click either shows the month grid or shows the empty view in its
 * place. setMemoryTime and clearMemoryTime keep a remembered year and month in memoryYearStr and
 * mMemoryPosition. The year-click handler reads that state to restore the month highlight when its
 * year is chosen again, or to drop it when another year is chosen.
 */
package cn.belvivo.driver_common.views.selectview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.belvivo.driver_common.R;
import cn.belvivo.driver_common.adapter.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectView extends LinearLayout {

    private RecyclerView lvParentCategory = null;
    private RecyclerView lvChildrenCategory = null;
    private List<String> parentStrings;
    private List<String> childrenStrings;
    ParentCategoryAdapter mParentAdapter;
    ParentCategoryAdapter mChildAdapter;
    /**
     * Shown in place of the month grid whenever "全部" is the active choice, and hidden whenever the
     * grid is shown.
     */
    private View mEmptyView;
    SelectListener mSelectListener;
    /**
     * Year text taken from setMemoryTime. It is null at first and "" after clearMemoryTime, and
     * the year-click handler restores or clears a month only while it is non-empty.
     */
    private String memoryYearStr;
    /**
     * Month number (1..12) restored by setMemoryTime; used to find the matching month cell by its
     * label. Starts at -2 and becomes -1 once cleared.
     */
    private int mMemoryPosition = -2; 


    public SelectView(Context context) {
        super(context);
        init(context);
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        setOrientation(HORIZONTAL);
        // Must run before the adapters are built below, because both adapters receive
        // parentStrings and childrenStrings as their data.
        initTimes();

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_choose_view,this);
        mEmptyView = contentView.findViewById(R.id.empty_view);
        lvParentCategory = (RecyclerView) contentView.findViewById(R.id.lv_parent_category);
        mParentAdapter=new ParentCategoryAdapter(context, parentStrings);
        mParentAdapter.isFirstCanShow(true);
        mParentAdapter.setOnClickListener(new ParentCategoryAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position, String data) {
                // Both click handlers call mSelectListener without a null check, so
                // setSelecListener has to be called before the user can tap a cell.
                mSelectListener.onParentSelecListener(position, data);
                mParentAdapter.notifyDataSetChanged();
                // Position 0 is the "全部" entry, which has no months, so the grid is swapped for
                // the empty view.
                if(position == 0) {
                    lvChildrenCategory.setVisibility(GONE);
                    mEmptyView.setVisibility(VISIBLE);
                } else {
                    lvChildrenCategory.setVisibility(VISIBLE);
                    mEmptyView.setVisibility(GONE);
                }
                //恢复或清除二级菜单选中状态
                if(!TextUtils.isEmpty(memoryYearStr)) {
                    if(data.contains(memoryYearStr)){
                        // indexOf looks up the display position of the month label. With a
                        // remembered month of 9 it finds "9月" at index 5, and a month with no
                        // label gives -1, which selects nothing.
                        mChildAdapter.mSelectPosition = childrenStrings.indexOf(mMemoryPosition + "月");
                    } else if(mChildAdapter != null && mChildAdapter.mSelectPosition > -1){
                        mChildAdapter.mSelectPosition = -1;
                    }
                    mChildAdapter.notifyDataSetChanged();
                }
            }
        });
        FixLinearLayoutManager llParentManager=new FixLinearLayoutManager(context, OrientationHelper.VERTICAL,false);
        lvParentCategory.setLayoutManager(llParentManager);
        lvParentCategory.setAdapter(mParentAdapter);
        lvChildrenCategory = (RecyclerView) contentView.findViewById(R.id.lv_children_category);
        // With two columns the grid fills row by row, so the interleaved childrenStrings order
        // (1月, 7月, 2月, …) puts 1月 to 6月 down the left column and 7月 to 12月 down the right.
        GridLayoutManager llChilManager=new GridLayoutManager(context, 2);
        mChildAdapter = new ParentCategoryAdapter(context, childrenStrings);
        mChildAdapter.isFirstCanShow(false);
        mChildAdapter.setOnClickListener(new ParentCategoryAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position, String data) {
                mSelectListener.onChildSelecListener(position, data);
                mChildAdapter.notifyDataSetChanged();
                // While "全部" is the active year, a month tap is still reported but its selection
                // is reset to -1 right away.
                if(mParentAdapter != null && mParentAdapter.mSelectPosition == 0){
                    mChildAdapter.mSelectPosition = -1;
                }
            }
        });
        lvChildrenCategory.setLayoutManager(llChilManager);
        lvChildrenCategory.setAdapter(mChildAdapter);
    }

    public void setSelecListener(SelectListener listener){
        this.mSelectListener = listener;
    }

    /**
     * Clears only the visible highlights. memoryYearStr and mMemoryPosition are kept, so a later
     * click on the remembered year still restores its month.
     */
    public void clearYearAndMonth(){
        if(mParentAdapter!=null && mChildAdapter!=null){
            mParentAdapter.mSelectPosition=-1;
            mChildAdapter.mSelectPosition=-1;
            mParentAdapter.notifyDataSetChanged();
            mChildAdapter.notifyDataSetChanged();
        }
    }

    private void initTimes(){
        // The year labels follow the device clock: if the current year is N, the list reads "全部",
        // "N年", "N-1年".
        int nowYear= Calendar.getInstance().get(Calendar.YEAR);
        parentStrings = new ArrayList<>();
        parentStrings.add("全部");
        parentStrings.add(String.format("%s年",nowYear));
        parentStrings.add(String.format("%s年",nowYear -1));

        // Months are stored in grid display order, not calendar order. Lookups therefore match on
        // the label text, not on month minus one.
        childrenStrings=new ArrayList<>();
        childrenStrings.add(String.format("1月"));
        childrenStrings.add(String.format("7月"));
        childrenStrings.add(String.format("2月"));
        childrenStrings.add(String.format("8月"));
        childrenStrings.add(String.format("3月"));
        childrenStrings.add(String.format("9月"));
        childrenStrings.add(String.format("4月"));
        childrenStrings.add(String.format("10月"));
        childrenStrings.add(String.format("5月"));
        childrenStrings.add(String.format("11月"));
        childrenStrings.add(String.format("6月"));
        childrenStrings.add(String.format("12月"));
    }

    /**
     * With memoryYearStr empty, the year-click handler skips its restore-or-clear step. The -1
     * month matches no "月" label.
     */
    public void clearMemoryTime(){
        memoryYearStr = "";
        mMemoryPosition = -1;
    }

    /**
     * Expects "yyyy.MM" (exactly 7 characters, for example "2024.03"). Null or empty input does
     * nothing. "全部" or "时间" clears the memory and hides the months. Any other length only shows
     * the month grid and selects nothing. A month part that is not a number throws
     * NumberFormatException, and a month outside 1..12 selects no month.
     */
    public void setMemoryTime(String month){
        if(!TextUtils.isEmpty(month)) {
            // parentStrings.get(0) is "全部". That value and "时间" both mean no time filter.
            if(!month.equals(parentStrings.get(0)) && !month.equals("时间")){
                lvChildrenCategory.setVisibility(VISIBLE);
                mEmptyView.setVisibility(GONE);
                // Only a 7-character value is parsed. After the split, "03" parses to 3, which
                // later matches the "3月" label.
                if(month.length() == 7){
                    String[] yearMonth = month.split("\\.");
                    if(yearMonth.length == 2){
                        memoryYearStr = yearMonth[0];
                        mMemoryPosition = Integer.parseInt(yearMonth[1]);
                        int yearPosition = -1;
                        int monthPosition = -1;
                        // Selects the first year label that contains the remembered year. A year
                        // not in the list leaves the current year selection unchanged.
                        for(int i = 0; i < parentStrings.size();i++){
                            if(parentStrings.get(i).contains(memoryYearStr)){
                                yearPosition = i;
                                if(mParentAdapter != null){
                                    mParentAdapter.mSelectPosition = yearPosition;
                                    mParentAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                        for(int i = 0; i < childrenStrings.size();i++){
                            // This matches the cell label for the remembered month, because the
                            // list is in display order, not calendar order. For "2024.03" that is
                            // index 4, which is the "3月" cell.
                            if(childrenStrings.get(i).equals(mMemoryPosition + "月")){
                                monthPosition = i;
                                if(mChildAdapter != null){
                                    mChildAdapter.mSelectPosition = monthPosition;
                                    mChildAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                }
            } else {
                clearMemoryTime();
                lvChildrenCategory.setVisibility(GONE);
                mEmptyView.setVisibility(VISIBLE);
            }
        }
    }

    public interface SelectListener{
        void onParentSelecListener(int position, String time);
        void onChildSelecListener(int position, String time);
    }

}

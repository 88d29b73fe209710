/*
 * Lets the user pick a text template and returns its content to the calling activity as the
 * result. An expandable list shows categories and subcategories, and a pull-to-refresh list shows
 * the templates of the current category one page at a time. mCurrentCategory and mCurrentPage are
 * the shared state: click and pull handlers set them, then doFetchTemplate reads them into a new
 * FetchTemplateListTask, whose listener appends the returned page to the adapter. onCreate starts
 * the category fetch and the first template fetch together, for category 0 and page 1.
 */
package com.bravetix.cole;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bravetix.adapter.TemplateAdapter;
import com.bravetix.adapter.TemplateCategoryAdapter;
import com.bravetix.task.FetchTemplateCategoryTask;
import com.bravetix.task.FetchTemplateListTask;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskAdapter;
import com.bravetix.task.framework.TaskListener;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PickTemplateActivity extends BaseActivity {

    private ExpandableListView mListViewCategory = null;
    private PullToRefreshListView mListView = null;
    private int mScreenWidth = 0;
    /**
     * True while the category panel is in its hidden layout; showCategory flips it on every call,
     * so it must stay in step with the list's actual margin.
     */
    private boolean mCategoryHidden = true;
    /**
     * Direction of the latest pull, recorded by the pull listener and read in onRefresh to choose
     * between restarting at page 1 and moving to the next page.
     */
    private Mode mListViewPullMode;
    /**
     * Page index starting at 1 and sent as page_index; set back to 1 on a new category or a pull
     * from the start.
     */
    private int mCurrentPage = 1;
    /**
     * Sent as category_id; starts at 0 and is replaced by the id of the clicked group or child.
     */
    private int mCurrentCategory = 0;
    
    private TemplateCategoryAdapter mCategoryAdapter;
    private TemplateAdapter mTemplateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_template);

        // mLoading is set up here because the template fetch started at the end of onCreate calls
        // start on it.
        mLoading.init();

        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        mListViewCategory = (ExpandableListView) findViewById(R.id.listView_category);
        // A null indicator removes the default expand arrow from the category groups.
        mListViewCategory.setGroupIndicator(null);

        // 选择模板后回调
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The chosen template's content goes back in the content extra with RESULT_OK, and
                // the activity closes at once.
                Intent intent = new Intent();
                intent.putExtra("content", mTemplateAdapter.getItem(position).getContent());
                PickTemplateActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        
        // 分类被点击后回调
        mListViewCategory.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                // Results are appended, so the old category's rows are cleared first; otherwise
                // the new category's first page would appear below them.
                mTemplateAdapter.clearData();
                mCurrentPage = 1;
                mCurrentCategory = (int)mCategoryAdapter.getGroupId(groupPosition);
                doFetchTemplate();
                // Returning false leaves the click unhandled, so the list still expands or
                // collapses the group as usual.
                return false;
            }
        });
        
        // 子分类被点击后回调
        mListViewCategory.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // Toggles the panel through the shared flag, so a pick made while the panel is
                // shown puts the list back to a zero margin.
                showCategory(null);
                mTemplateAdapter.clearData();
                mCurrentPage = 1;
                // The child's long id is narrowed to int and becomes the category id of the next
                // request.
                mCurrentCategory = (int)mCategoryAdapter.getChildId(groupPosition, childPosition);
                doFetchTemplate();
                return false;
            }
        });
        
        // 得到屏幕的宽度，模板列表的宽度跟屏幕宽度一致
        DisplayMetrics dMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        mScreenWidth = dMetrics.widthPixels;
        // The list keeps exactly the screen width, so the margin change in showCategory slides it
        // sideways instead of resizing it.
        mListView.getLayoutParams().width = mScreenWidth;

        mCategoryAdapter = new TemplateCategoryAdapter(this);
        mTemplateAdapter = new TemplateAdapter(this);
        mListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_refresh));
        mListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.release_to_refresh));
        mListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));
        mListView.setOnPullEventListener(new OnPullEventListener<ListView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                    State state, Mode direction) {
                // Stored for onRefresh, which runs after the pull is released and gets no
                // direction of its own.
                mListViewPullMode = direction;
                // The labels are swapped on each pull, so a pull from the start reads as refresh
                // and a pull from the end reads as next page.
                if (mListViewPullMode.equals(Mode.PULL_FROM_START)) {
                    mListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_refresh));
                    mListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.release_to_refresh));
                } else if (mListViewPullMode.equals(Mode.PULL_FROM_END)) {
                    mListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_nextpage));
                    mListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.release_to_nextpage));
                }

                // Update the LastUpdatedLabel
                if (state.equals(State.PULL_TO_REFRESH)) {
                    String label = DateUtils.formatDateTime(getApplicationContext(),
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel( getString(R.string.updated) + " : " + label);
                }
            }

        });
        mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Example: on page 3, a pull from the end asks for page 4 and appends it, while a
                // pull from the start clears the rows and asks for page 1 again.
                if (mListViewPullMode.equals(Mode.PULL_FROM_START)) {
                    mCurrentPage = 1;
                    mTemplateAdapter.clearData();
                } else if (mListViewPullMode.equals(Mode.PULL_FROM_END)) {
                    mCurrentPage++;
                }
                doFetchTemplate();
            }
        });
        
        FetchTemplateCategoryTask task = new FetchTemplateCategoryTask(this);
        task.setListener(mFetchCategoryListener);
        task.execute();

        
        doFetchTemplate();
    }
    
    /**
     * Both listeners are fields set when the activity is constructed, so they already exist when
     * onCreate and doFetchTemplate hand them to their tasks.
     */
    private TaskListener mFetchCategoryListener = new TaskAdapter() {

        @Override
        public void onPreExecute(GenericTask task) {
            // do nothing
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            FetchTemplateCategoryTask myTask = (FetchTemplateCategoryTask)task;
            if (result == TaskResult.OK) {
                // The adapter is attached only after groups and children are both loaded; on
                // failure the category list gets no adapter and stays empty.
                mCategoryAdapter.setData(myTask.getData());
                mCategoryAdapter.setChildrenData(myTask.getChildrenData());
                mListViewCategory.setAdapter(mCategoryAdapter);
                mCategoryAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(PickTemplateActivity.this, myTask.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        }

    };
    
    /**
     * Builds a fresh task on each call from the current category and page, so callers must set
     * both fields before calling; nothing here clears the list.
     */
    private void doFetchTemplate() {
        FetchTemplateListTask task = new FetchTemplateListTask(this);
        TaskParams params = new TaskParams();
        params.put("category_id", mCurrentCategory);
        params.put("page_index", mCurrentPage);
        task.setListener(mFetchTemplateListener);
        task.execute(params);
    }
    
    private TaskListener mFetchTemplateListener = new TaskAdapter() {

        @Override
        public void onPreExecute(GenericTask task) {
            mLoading.start("正在读取数据...");
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            FetchTemplateListTask myTask = (FetchTemplateListTask)task;
            
            if (result == TaskResult.OK) {
                // Set once, so that a next page keeps the list where it is.
                if (mListView.getRefreshableView().getAdapter() == null)
                    mListView.setAdapter(mTemplateAdapter);
                // Rows are only appended here; clearing for page 1 is done by the caller before
                // the fetch starts.
                mTemplateAdapter.AddData(myTask.getData());
                mTemplateAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(PickTemplateActivity.this, myTask.getErrorMessage(), Toast.LENGTH_LONG).show();
                // the page that failed is asked for again by the next pull
                mCurrentPage = Math.max(1, mCurrentPage - 1);
            }
            // The pull animation and the loading indicator are ended on success and failure alike.
            mListView.onRefreshComplete();
            mLoading.done();
        }

    };
    
    /**
     * Toggles the category panel. Showing it shifts the template list 150 px left with a negative
     * margin, and hiding it restores a zero margin. It is called from a view click or with null
     * after a subcategory pick.
     */
    public void showCategory(View v) {
        if (mCategoryHidden) { // show
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mScreenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(-150, 0, 0, 0);

            mListView.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mScreenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            mListView.setLayoutParams(lp);
        }
        // The flag flips after the layout change, so each call reverses the previous one whichever
        // view triggered it.
        mCategoryHidden = ! mCategoryHidden;
    }

}

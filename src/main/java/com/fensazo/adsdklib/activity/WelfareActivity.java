/*
 * Lists ads in a pull-to-refresh list with paging. onCreate reads the pid, category and app name
 * extras, builds the views and calls initData, which creates the reply Handler and requests page 1
 * after 800 ms. Each reply carries two codes: arg1 says which request finished (0 a refresh, 1 a
 * load-more) and clears its spinner, and what says whether a body arrived (0 or 2) or which error
 * toast to show. handleData replaces the list on page 1 and appends on later pages. The scroll
 * callbacks record the position and ask for the next page when the footer comes into view, sharing
 * curpage, pageNum, moreFlag and alertFlag with handleData.
 */
package com.fensazo.adsdklib.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.fensazo.adsdklib.R;
import com.fensazo.adsdklib.adapter.AdListAdapter;
import com.fensazo.adsdklib.component.pulltorefresh.PullToRefreshBase;
import com.fensazo.adsdklib.component.pulltorefresh.PullToRefreshListView;
import com.fensazo.adsdklib.model.AdInfo;
import com.fensazo.adsdklib.model.ClientInfo;
import com.fensazo.adsdklib.model.Constant;
import com.fensazo.adsdklib.utils.Common;
import com.fensazo.adsdklib.utils.JsonDataHandle;
import com.fensazo.adsdklib.utils.MyPreference;
import com.fensazo.adsdklib.utils.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WelfareActivity extends AppCompatActivity implements AbsListView.OnScrollListener {

    private PullToRefreshListView pullLv = null;
    private ListView listView = null;
    private ProgressBar loadPb = null;
    private View view = null;
    private View fv;
    public Handler handler;
    public MyPreference pref;

    private AdListAdapter adapter;
    public String appName = "";
    public String categoryId = "10002";
    public String pid = "";
    public String extParams = "";
    public int height = 180;
    /**
     * Items per page, sent as page_size. pageNum is the page the next request asks for: it is set
     * to curpage before a load-more and reset to 1 by a pull.
     */
    public int pageSize = 10;
    public int pageNum = 1;
    public ArrayList<AdInfo> adlist = null;
    /**
     * curpage is the last page requested by scrolling. totalPage is total_page from the latest
     * reply and keeps its old value when a reply has none.
     */
    private int curpage = 1;
    private int totalPage = 1;
    /**
     * moreFlag allows one load-more request at a time: it is cleared when a request goes out and
     * set again when its reply (arg1 1) arrives. alertFlag makes the end-of-list toast show once
     * after the last page has loaded.
     */
    private boolean moreFlag;
    private boolean alertFlag;
    /**
     * First visible position and the pixel top of the first child, used to put the list back where
     * it was after a page is appended.
     */
    private int listPos;
    private int offsetY;
    /**
     * All loaded pages in display order, while adlist holds only the latest page.
     */
    private ArrayList<AdInfo> list = null;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_list);
        pref = MyPreference.getInstance(getApplicationContext());
        this.categoryId = getIntent().getStringExtra("category_id");
        this.pid = getIntent().getStringExtra("pid");
        this.appName = getIntent().getStringExtra("app_name");
        this.extParams = getIntent().getStringExtra("ext_params");
        initView();
        // Ad type 3, not load-more, so the first page goes through the refresh path.
        initData("3", false);
    }

    public void initView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.ad_list_title);
        }
        this.pullLv = (PullToRefreshListView) findViewById(R.id.lvList);
        if (this.pullLv != null) {
            this.listView = this.pullLv.getRefreshableView();
            this.pullLv.setDisableScrollingWhileRefreshing(false);
            this.pullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // A pull reloads the first page; handleData then restarts paging from there.
                    pageNum = 1;
                    refreshData("3", false);
                }
            });

            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // list holds every loaded page, matching the list positions
                        Common.adItemClick(getApplicationContext(), appName, list.get(position));
                    } catch (Exception e) {
                        Log.e(Constant.TAG, e.getMessage());
                    }
                }
            });

            // Shown by the ListView whenever it has no adapter or the adapter is empty, including
            // before the first reply.
            TextView tvempty = new TextView(getApplicationContext());
            tvempty.setText("暂无福利推荐！");
            tvempty.setTextColor(getResources().getColor(R.color.gray));
            listView.setEmptyView(tvempty);

        }

        // The footer holds the load-more spinner and counts in getCount, so the last visible
        // position equals getCount() - 1 only when the footer is on screen; onScrollStateChanged
        // uses this as its bottom test.
        this.listView.setOnScrollListener(this);
        fv = LayoutInflater.from(getApplicationContext()).inflate(R.layout.footer_loading_layout, null);
        loadPb = (ProgressBar) fv.findViewById(R.id.footer_load_pb);
        listView.addFooterView(fv);
    }

    /**
     * loadmore picks both the reply codes and the spinner: a load-more asks for what 2 / arg1 1
     * and shows the footer bar, and a refresh asks for what 0 / arg1 0 and shows the pull header
     * spinner. The handler hides the matching one on any reply.
     */
    public void refreshData(String adType, Boolean loadmore) {
        Map<String, String> params = new HashMap<>();
        ClientInfo ci = new ClientInfo(getApplicationContext());
        params.put("client_id", ci.getClientId());
        params.put("pid", this.pid);
        params.put("category_id", this.categoryId);
        params.put("page_num", "" + this.pageNum);
        params.put("page_size", "" + this.pageSize);
        params.put("ad_type", adType);
        if (loadmore) {
            RequestHelper.post(getApplicationContext(), Constant.TjUrl, params, handler, 2, 1);
            this.loadPb.setVisibility(View.VISIBLE);
        } else {
            RequestHelper.post(getApplicationContext(), Constant.TjUrl, params, handler, 0, 0);
            pullLv.setRefreshing(true);
        }
    }

    protected int curItem;

    /**
     * handler is recreated before the delayed request, so the reply is routed to the current one;
     * the 800 ms wait runs on the main looper.
     */
    public void initData(final String adType, final Boolean loadmore) {
        final WelfareActivity me = this;

        initHandler();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                me.refreshData(adType, loadmore);
            }
        }, 800);
    }

    public void initHandler() {
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // This step runs before handleData, so on the last page handleData's moreFlag =
                // false overrides the true set here. On an error reply moreFlag is still restored,
                // so a later scroll to the bottom can request again.
                switch (msg.arg1) {

                    case 0:
                        pullLv.onRefreshComplete();
                        break;
                    case 1:
                        loadPb.setVisibility(View.INVISIBLE);
                        moreFlag = true;
                        break;
                }

                switch (msg.what) {
                    case 0:
                    case 2:

                        if (msg.obj != null) {
                            handleData(msg.obj);
                        }

                        break;
                    case -1:
                        Toast.makeText(getApplicationContext(), R.string.network_is_disabled, Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                        Toast.makeText(getApplicationContext(), R.string.getdata_exception, Toast.LENGTH_SHORT).show();
                        break;
                    case -3:
                        Toast.makeText(getApplicationContext(), R.string.network_is_busy, Toast.LENGTH_SHORT).show();
                        break;
                }

                return true;
            }
        });
    }

    /**
     * A reply with no ads leaves the list, adapter and flags as they are. Example with total_page
     * 3: page 1 creates the adapter and keeps the footer. Scrolling to the bottom requests page 2,
     * which is appended, and since 3 > 2 the footer stays. Page 3 gives 3 <= 3, so the footer is
     * removed, paging stops, and the next bottom scroll shows the toast once.
     */
    public void handleData(Object data) {
        this.adlist = JsonDataHandle.handleAdData(data);

        try {
            // The body is parsed again here only to read total_page; a parse failure is caught
            // below before the displayed list is touched.
            JSONObject jo = new JSONObject(data.toString());

            if (!jo.isNull("total_page")) {
                this.totalPage = jo.getInt("total_page");
            }

            if (this.adlist != null && this.adlist.size() > 0) {
                if (this.pageNum == 1) {
                    list = this.adlist;

                    // A new adapter on page 1 replaces whatever a pull or the first load showed,
                    // and curpage goes back to 1 so paging restarts.
                    adapter = new AdListAdapter(getApplicationContext(), list, listView);
                    listView.setAdapter(adapter);
                    moreFlag = true;
                    alertFlag = false;
                    curpage = 1;
                    if (this.totalPage <= 1) {
                        listView.removeFooterView(fv);
                        moreFlag = false;
                        alertFlag = true;
                    }

                } else {
                    list.addAll(this.adlist);
                    adapter.notifyDataSetChanged();
                    // Restores the position saved by onScroll and onScrollStateChanged, so
                    // appending a page does not make the list jump.
                    listView.setSelectionFromTop(listPos, offsetY);
                    if (totalPage <= curpage) {
                        listView.removeFooterView(fv);
                        moreFlag = false;
                        alertFlag = true;
                    }


                }
            }
        } catch (Exception ex) {
            Log.e(Constant.TAG, "handData error:" + ex.getMessage());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        if (scrollState == SCROLL_STATE_IDLE) {
            // Records the first child's top offset while the list is idle, paired with listPos
            // from onScroll.
            ViewGroup vg = (ViewGroup) listView.getChildAt(0);
            if (vg != null) {
                offsetY = vg.getTop();
            }
            //判断滚动到底部
            if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                //加载更多功能的代码
                if (this.moreFlag) {
                    // Advances to the next page and blocks further requests until the reply's arg1
                    // 1 turns moreFlag back on.
                    this.curpage++;
                    this.pageNum = this.curpage;
                    refreshData("3", true);
                    this.moreFlag = false;
                }
                if (this.alertFlag) {
                    Toast.makeText(getApplicationContext(), "没有更早了", Toast.LENGTH_SHORT).show();
                    this.alertFlag = false;
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.listPos = firstVisibleItem;

    }

    /**
     * The action bar's up arrow, enabled in initView, just closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }


}

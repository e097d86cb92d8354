/*
 * A pull-to-refresh list of type "3" ads that grows page by page. Each constructor builds the
 * layout and starts a first-page load with the pull header showing. Pulling down reloads page 1,
 * and scrolling to the footer while moreFlag is set asks for the next page with the footer spinner
 * showing. initHandler wraps the base handler so each answer first closes the header or the
 * spinner. handleData then either replaces the adapter for page 1 or appends and restores the
 * scroll spot. On the last page the footer is removed and a one-time toast says nothing older
 * remains.
 */
package com.fensazo.adsdklib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fensazo.adsdklib.R;
import com.fensazo.adsdklib.adapter.AdListAdapter;
import com.fensazo.adsdklib.component.BaseView;
import com.fensazo.adsdklib.component.pulltorefresh.PullToRefreshBase;
import com.fensazo.adsdklib.component.pulltorefresh.PullToRefreshListView;
import com.fensazo.adsdklib.model.AdInfo;
import com.fensazo.adsdklib.model.Constant;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdListView extends BaseView implements AbsListView.OnScrollListener{
	private PullToRefreshListView pullLv=null;
	private ListView listView;
	private View fv,view;
	private ProgressBar loadPb;
	/**
	 * The first child's pixel top and the first visible position are saved while scrolling, so
	 * that after a page is appended the list can return to the same spot.
	 */
	private int offsetY;
    private int listPos;
    /**
     * moreFlag allows one next-page request at a time, and alertFlag allows one "nothing older"
     * toast.
     */
    private boolean moreFlag, alertFlag;
    protected int curItem;
    /**
     * curpage counts the pages loaded so far, and totalPage keeps the last total_page seen,
     * starting at 1.
     */
    private int curpage=1,totalPage=1;
    private ArrayList<AdInfo> list=null;
    private AdListAdapter adapter;

	public AdListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
		initData("3", false);
	}

	public AdListView(Context context) {
		super(context);
		initView(null);
		initData("3", false);
	}

	public AdListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
		initData("3", false);
	}

	@Override
	public void initView(AttributeSet attrs) {
		super.initView(attrs);
		view = View.inflate(getContext(), R.layout.ad_list, null);
		if (view != null) {
			pullLv=(PullToRefreshListView) view.findViewById(R.id.lvList);
			if (pullLv!=null) {
				listView = pullLv.getRefreshableView();
                pullLv.setDisableScrollingWhileRefreshing(false);
                // 设置下拉刷新事件
                pullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {  
                    @Override  
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {  
                    	// A pull reloads the first page; handleData then restarts paging from there.
                    	pageNum=1;
                    	refreshData("3",false);
                        }  
                });
			}
			
			listView.setOnScrollListener(this);
			   fv = LayoutInflater.from(getContext()).inflate(R.layout.footer_loading_layout, null);
		        loadPb = (ProgressBar) fv.findViewById(R.id.footer_load_pb);
		        // The footer is added before any adapter is set, which older ListView versions
		        // require. handleData removes it once no pages remain.
		        listView.addFooterView(fv);
			
			addView(view);
		}
	}
	
    @Override
    public void initData(String adType, Boolean loadMore) {
    	super.initData(adType, loadMore);
    	// loadMore picks the indicator: the footer spinner for later pages, or the pull header for
    	// page 1. The wrapped handler hides the same one when the answer arrives.
    	if (loadMore) {
    		loadPb.setVisibility(View.VISIBLE);
		} else {
			pullLv.setRefreshing(true);
		}
    }

    @Override
    public void initHandler() {
    	super.initHandler();
    	final Handler answers=handler;
    	// As in WelfareActivity: by arg1, a first-page answer closes the pull header, and a
    	// load-more answer hides the footer spinner and allows the next page; then the answer is handled.
    	handler=new Handler(new Handler.Callback() {
    		@Override
    		public boolean handleMessage(Message msg) {
    			if (msg.arg1==0) {
    				pullLv.onRefreshComplete();
    			} else {
    				loadPb.setVisibility(View.INVISIBLE);
    				moreFlag=true;
    			}
    			answers.dispatchMessage(msg);
    			return true;
    		}
    	});
    }

	@Override
    public void handleData(Object data) {
    	super.handleData(data);
        try {
        	JSONObject json=new JSONObject(data.toString());
        	// total_page is optional, and when it is absent the last known total stays.
        	if (!json.isNull("total_page")) {totalPage=json.getInt("total_page");}
        	// An empty or missing list leaves the adapter, curpage and footer as they are.
        	if (null != adlist && adlist.size() > 0) {  
            	// Page 1 replaces the list with a new adapter and resets paging. If only one page
            	// exists, the footer is removed at once and the toast is armed.
            	if (pageNum == 1) {
            	list=adlist;
            	adapter = new AdListAdapter(getContext(), list,listView);
        			listView.setAdapter(adapter);
        			moreFlag = true;
        			alertFlag = false;
        			curpage=1;
        			if (totalPage<=1) {
        				listView.removeFooterView(fv);
        				moreFlag = false;
        				alertFlag = true;
					}
        		}else {
        			// Later pages are added to the same list object the adapter holds. The view
        			// then jumps back to the saved position and offset, so the rows do not move
        			// under the user.
        			list.addAll(adlist);
        			adapter.notifyDataSetChanged();
        			listView.setSelectionFromTop(listPos, offsetY);
        			// For example, with totalPage 3, the scroll handler asks for pages 2 and 3.
        			// When page 3 arrives, curpage is 3 and 3<=3 removes the footer.
        			if (totalPage<=curpage) {
        				listView.removeFooterView(fv);
        				moreFlag = false;
        				alertFlag = true;
					}
        		}
            }
        } catch (Exception e) {
        	Log.e(Constant.TAG, "handData error:"+e.getMessage());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
        	ViewGroup child= (ViewGroup) listView.getChildAt(0);
        	if (child!=null) {
				offsetY=child.getTop();
			}
            // While the footer is attached it is the last position, so seeing it means the end of
            // the list is visible.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                if (moreFlag) {
                	// curpage goes up before the request, so requests run 2, 3 and on. Clearing
                	// moreFlag blocks repeats until the wrapped handler sets it again.
                	pageNum=++curpage;
                	refreshData("3", true);
                	moreFlag =false;
                }
                // The toast shows once each time it is armed, which happens when handleData
                // removes the footer.
                if (alertFlag) {
                    Toast.makeText(getContext(), "没有更早了", Toast.LENGTH_SHORT).show();
                    alertFlag = false;
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	listPos=firstVisibleItem;
    }

}

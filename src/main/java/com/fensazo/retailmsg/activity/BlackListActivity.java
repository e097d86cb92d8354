/*
 * Lists blacklisted numbers from the BlackList table and lets the user delete one by swiping its
 * row left. initView builds the list, and initData loads every stored BlackList number into
 * numbers, which the adapter shares. The swipe menu's delete item removes the matching database
 * row, then removes the same index from numbers and refreshes the adapter. The add button finishes
 * this screen before opening AddBlackListActivity.
 */
package com.fensazo.retailmsg.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.Utils;
import com.fensazo.retailmsg.adapter.SwipemenuLvAdapter;
import com.fensazo.retailmsg.model.dao.BlackList;
import com.fensazo.retailmsg.model.dao.BlackListDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表
 */
public class BlackListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView blackListBackIcon;
    private SwipeMenuListView swLv;
    /**
     * The adapter holds this same list, so row i shows numbers.get(i). Removing an entry here and
     * calling notifyDataSetChanged updates the view.
     */
    private List<String> numbers;
    private SwipemenuLvAdapter adapter;
    private BlackListDao blackListDao;
    private TextView addBlackList;
    @Override
    protected int getContentId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void initView() {
        blackListBackIcon = findViewById(R.id.black_list_back_icon);
        swLv = findViewById(R.id.swipemenu_lv);
        addBlackList = findViewById(R.id.add_black_list);
        // The data is loaded inside initSwipeMenuLv, which is why loadData stays empty.
        initSwipeMenuLv(swLv);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindListener() {
        blackListBackIcon.setOnClickListener(this);
        addBlackList.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.black_list_back_icon:
                finish();
                break;
            case R.id.add_black_list:
                // This screen is finished first, so it is no longer open when the add screen
                // closes.
                finish();
                startActivity(new Intent(this,AddBlackListActivity.class));
                break;
            default:
                break;
        }
    }

    private void initSwipeMenuLv(SwipeMenuListView swipeMLv) {
        // Must run before the adapter is built, because the adapter is given numbers.
        initData();

        adapter = new SwipemenuLvAdapter(numbers, this);
        swipeMLv.setAdapter(adapter);

        swipeMLv.setEmptyView(findViewById(R.id.swipemenu_lv));//设置ListView的空数据的显示
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item width
                deleteItem.setWidth(200);
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // set item background
                deleteItem.setBackground(R.color.itemBg);
                menu.addMenuItem(deleteItem);
            }
        };


        // set creator
        swipeMLv.setMenuCreator(creator);

        // 设置左右滑
        swipeMLv.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // step 2. listener item click event
        swipeMLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    // Index 0 is the delete item, the only item the creator adds.
                    case 0:
                        deleteItem(position);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Finds the row whose Number equals the string at position and deletes it, then removes that
     * position from numbers. unique() expects at most one row per number.
     */
    private void deleteItem(int position) {
        blackListDao = DBUtil.getBlackListDao();
        if(Utils.isDebug){
            Log.e("test", "deleteItem: --------position = "+position+"-------numbers的size = "+numbers.size());
        }
        BlackList blackList = blackListDao.queryBuilder()
                .where(BlackListDao.Properties.Number.eq(numbers.get(position)))
                .build()
                .unique();
        blackListDao.delete(blackList);
        numbers.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds numbers in loadAll order, so list positions follow the order rows are returned.
     */
    private void initData() {
        numbers = new ArrayList<>();
        List<BlackList> lists = DBUtil.getBlackListDao().loadAll();
        for(BlackList b : lists){
            numbers.add(b.getNumber());
        }
    }
}

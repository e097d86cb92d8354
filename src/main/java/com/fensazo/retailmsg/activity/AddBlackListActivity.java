/*
 * Screen for adding one phone number to the blacklist table. initView binds the views and loads
 * all current entries once. The save button checks the typed number against them through getNum
 * and isNoRepeat and inserts a new BlackList row when it passes. It then opens BlackListActivity
 * and closes this screen, as the back button also does.
 */
package com.fensazo.retailmsg.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.model.dao.BlackList;

import java.util.List;

/**
 * 添加黑名单页面
 *
 */
public class AddBlackListActivity extends BaseActivity implements View.OnClickListener {



    private ImageView addBlackBackIcon;
    private EditText addNumsEt;
    private TextView baocunTv;

    /**
     * Snapshot taken once in initView; rows inserted afterwards do not appear in it.
     */
    private List<BlackList> blackLists;

    @Override
    protected void initView() {
        addBlackBackIcon = findViewById(R.id.add_black_back_icon);
        baocunTv = findViewById(R.id.add_black_list_baocun);
        addNumsEt = findViewById(R.id.add_black_list_et);
        blackLists = DBUtil.getBlackListDao().loadAll();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getContentId() {
        return R.layout.activity_add_black_list;
    }

    @Override
    protected void bindListener() {
        addBlackBackIcon.setOnClickListener(this);
        baocunTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_black_back_icon://返回
                // Opens the list screen explicitly before finishing, instead of only returning.
                startActivity();
                finish();
                break;
            case R.id.add_black_list_baocun://保存
                String nums = getNum();
                Log.d("test", "onClick: -----"+nums);
                // getNum returns "" for every rejected input after showing its own toast, so
                // nothing is inserted and the screen stays open.
                if (!nums.equals("")) {
                    DBUtil.getBlackListDao().insert(new BlackList(null, nums));
                    Log.e("test", "插入成功啦！插入号码="+nums );
                    startActivity();
                    finish();
                }
                break;
            default:
                break;

        }
    }

    private void startActivity() {
        Intent intent_add_black = new Intent(this, BlackListActivity.class);
        startActivity(intent_add_black);
    }

    /**
     * Accepts exactly 11 characters starting with "1" that are not already listed. An 11-character
     * entry beginning with "1" that is already in blackLists gets the duplicate toast, while a
     * 10-character one gets the invalid-number toast.
     */
    public String getNum() {
        String nums = addNumsEt.getText().toString();
        if (nums.length() == 11 && nums.startsWith("1") && isNoRepeat(nums)) {//是11个字符 并且是以1开头表示是正确的手机号，然后再去查询当前获取到号码是否可以添加进黑名单（即在此之前，添加进去的其他相同号码）
            return nums;
        }else if(nums.length() == 11 && nums.startsWith("1") && !isNoRepeat(nums)){
            Toast.makeText(this, "此号码已在黑名单中", Toast.LENGTH_SHORT).show();
            return "";
        } else {
            Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
            return "";
        }
    }

    /**
     * Compares against every loaded entry without stopping at the first match; any equal number
     * makes the result false, and an empty input never counts as a repeat.
     */
    private boolean isNoRepeat(String nums) {
        boolean flag = true;
        if (!nums.equals("")){
            for (BlackList blackList:blackLists){
                if (blackList.getNumber().equals(nums)){
                    flag=false;
                }
            }

        }else{
            flag = true;
        }

        return flag;
    }
}

/*
 * Shows three template tabs over a ViewPager holding ComeFragment, OutFragment and MissedFragment,
 * and records the selected tab's position in type. The add button opens AddMsgActivity with that
 * type and waits for a result. When it returns with code 0 or 1, the activity restarts itself so
 * the tabs and fragments are built again from scratch.
 */
package com.fensazo.retailmsg.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.adapter.TampPagerAdapter;
import com.fensazo.retailmsg.fragment.ComeFragment;
import com.fensazo.retailmsg.fragment.MissedFragment;
import com.fensazo.retailmsg.fragment.OutFragment;
import com.fensazo.retailmsg.fragment.RefuseFragment;
import com.fensazo.retailmsg.model.TextDialog;

import java.util.ArrayList;
import java.util.List;

public class MsgTempActivity extends BaseActivity implements View.OnClickListener , TabLayout.OnTabSelectedListener, ComeFragment.OnFragmentInteractionListener, OutFragment.OnFragmentInteractionListener, MissedFragment.OnFragmentInteractionListener, RefuseFragment.OnFragmentInteractionListener {

    private TextView addMsg;
    private ImageView msgBackIcon;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TampPagerAdapter viewPagerAdapter;
    /**
     * Tab position 0, 1 or 2, sent to AddMsgActivity as the "type" extra. It starts at 0, so it
     * falls back to the first tab after every reload.
     */
    private int type = 0;
    /**
     * Order and count must match the fragments added in init, because tab i is paired with page i.
     */
    private String[] titles={"来电模板","去电模板","未接模板"};
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getContentId() {
        return R.layout.activity_msg_temp;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        // init runs before the two lookups below, and bindListener relies on the addMsg and
        // msgBackIcon found here.
        init();
        addMsg = (TextView) findViewById(R.id.add_msg_template);
        msgBackIcon = (ImageView) findViewById(R.id.msg_back_icon);

    }

    private void init(){
        tabLayout = findViewById(R.id.tab_layou);
        viewPager = findViewById(R.id.view_pager);
        //设置tab的显示模式
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //向tab添加数值
        for (String title : titles) {
            // Once setupWithViewPager links the tabs to the pager, they follow the pager's pages,
            // so titles and fragments must change together.
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        //设置tab的监听
        tabLayout.setOnTabSelectedListener(this);
        //向fragment数组中添加各个fragment
        fragments.add(new ComeFragment());
        fragments.add(new OutFragment());
        fragments.add(new MissedFragment());

        //实例化ViewPager适配器
        viewPagerAdapter = new TampPagerAdapter(getSupportFragmentManager(), titles, fragments);
        //设置ViewPager的适配器
        viewPager.setAdapter(viewPagerAdapter);
        //将tab与ViewPager关联
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void bindListener() {
        addMsg.setOnClickListener(this);
        msgBackIcon.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_msg_template:
                Intent intent = new Intent(this, AddMsgActivity.class);
                intent.putExtra("type",type);
                startActivityForResult(intent,1);
                break;
            case R.id.msg_back_icon:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED is 0, so backing out of AddMsgActivity also reloads. Any other code,
        // including RESULT_OK (-1), leaves the screen as it is, and the request code is not
        // checked.
        if(resultCode==0){
            this.ReloadActivity();
        }else if(resultCode==1){
            this.ReloadActivity();
        }
    }

    /**
     * Restarts with the same intent. overridePendingTransition(0,0) around finish and
     * startActivity suppresses both animations, so the reload looks like it happens in place.
     */
    private void ReloadActivity(){
        Intent intent  =getIntent();
        overridePendingTransition(0,0);
        finish();
        overridePendingTransition(0,0);
        startActivity(intent);
    }
    /**
     * Every branch only breaks, so the result is true for any permission type, including unknown
     * ones.
     */
    public boolean getAccessPermissions(){
        String permissionType = DBUtil.getPermissionType();

        switch (permissionType){
            case "free":

                break;
            case "month":

                break;
            case "quarter":

                break;
            case "year":

                break;
            default:

                break;
        }
        return true;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Keeps the pager and type in step with the chosen tab, so the add button sends the visible
     * tab's position.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        type = tab.getPosition();
        Log.e("-----------","onTabSelected: "+tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
    TextDialog dialog;
}

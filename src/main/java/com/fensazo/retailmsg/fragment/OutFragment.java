/*
 * Presents the templates whose type is "out" and hands taps off to the edit and add screens.
 * During onCreate the whole MessageTemplate table is loaded, and initData copies the "out" entries
 * into outTemplates with their texts in contents at matching indexes. onCreateView inflates
 * fragment_out and runs initLv, which attaches a MsgLvAdapter over contents and reveals the
 * empty-state view when the list is empty. A row tap opens EditMsgTemplateActivty for that
 * template, and the empty-state view opens AddMsgActivity with code 1. Attaching requires a host
 * that implements OnFragmentInteractionListener.
 */
package com.fensazo.retailmsg.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.GreenDaoContext;
import com.fensazo.retailmsg.Utils.Utils;
import com.fensazo.retailmsg.activity.AddMsgActivity;
import com.fensazo.retailmsg.activity.EditMsgTemplateActivty;
import com.fensazo.retailmsg.adapter.MsgLvAdapter;
import com.fensazo.retailmsg.model.dao.DaoSession;
import com.fensazo.retailmsg.model.dao.MessageTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OutFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OutFragment extends Fragment implements View.OnClickListener{
    /**
     * Adapter data. Entry i is the text of outTemplates entry i, so a row position locates its
     * template.
     */
    private List<String> contents;

    /**
     * Host listener, valid between onAttach and onDetach and null otherwise.
     */
    private OnFragmentInteractionListener mListener;

    private ListView lv;

    private DaoSession daoSession;

    /**
     * Full table contents of every type, read once in onCreate.
     */
    private List<MessageTemplate> msgTemplates;

    private MsgLvAdapter adapter;

    private View alertView;

    private LinearLayout noMsgTv;

    /**
     * Only the "out" templates, index-aligned with contents.
     */
    private List<MessageTemplate> outTemplates= new ArrayList<>();

    private int outCount=0;

    public OutFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment OutFragment.
     */
    public static OutFragment newInstance(String param1, String param2) {
        OutFragment fragment = new OutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Fetching in onCreate, ahead of onCreateView, guarantees contents is filled when the
        // adapter is created.
        daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        msgTemplates=daoSession.getMessageTemplateDao().loadAll();//获取数据库所有内容

        initData(daoSession);
    }

    /**
     * Appends to both lists, so it must be called once and only after msgTemplates has been
     * loaded.
     */
    private void initData(DaoSession daoSession) {
        if (contents==null){
            contents=new ArrayList<>();
        }

        for (MessageTemplate msgTemplate:msgTemplates){

            // Matches the type string exactly, case included. For example, "OUT" is skipped.
            if (msgTemplate.getType().equals("out")){//去电
                outTemplates.add(msgTemplate);
                outCount++;
                contents.add(msgTemplate.getContent());

            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_out, container, false);
        lv=view.findViewById(R.id.msg_template_lv);
        // initLv needs this view reference before it runs, to toggle the empty-state visibility.
        noMsgTv=view.findViewById(R.id.no_msgtemplate);
        noMsgTv.setOnClickListener(this);
        initLv(lv);

        alertView=LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog_layout,null,false);
        return view;
    }

    private void initLv(ListView lv) {
        // With zero matches the empty-state view is visible, and it is also the tap target for
        // adding a template.
        if (contents.size()==0||contents==null){
            noMsgTv.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            noMsgTv.setVisibility(View.INVISIBLE);
        }
        adapter=new MsgLvAdapter(contents,getContext());
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getContext(), EditMsgTemplateActivty.class);
                intent.putExtra("content",contents.get(position));
                // position indexes outTemplates and contents alike, because initData appends to
                // both in one step.
                MessageTemplate msg=outTemplates.get(position);
                // The id is held as a boxed Long, so putExtra stores it under the Serializable
                // overload rather than as a primitive long.
                Long lid=msg.getId();

                intent.putExtra("id",lid);
                if (Utils.isDebug){
                    Log.e("--------", "onItemClick: "+position+" "+lid+" "+contents.get(position)+"  "+msg.getId()+"  "+msg.getType()+" out" );
                }
                // The edit screen receives the type as the string "out", while onClick gives
                // AddMsgActivity the integer 1.
                intent.putExtra("type","out");
                // Request code 1 is shared by both launch paths in this fragment.
                startActivityForResult(intent,1);

            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener causes a failure at attach time, instead of onButtonPressed
        // quietly doing nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.no_msgtemplate:
                Intent intent=new Intent(getContext(),AddMsgActivity.class);
                // 1 identifies the outgoing list to AddMsgActivity. Its siblings pass 0 for come,
                // 2 for miss and 3 for refuse.
                intent.putExtra("type",1);
                startActivityForResult(intent,1);
                break;
            default:
                break;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

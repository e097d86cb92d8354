/*
 * Feedback screen. initView attaches an adapter and requests /app/feedback/list through
 * HttpHelper.post. The send button posts the text and the chosen picture URIs through
 * HttpHelper.addFeedback. Pictures come from the Matisse picker via onActivityResult and replace
 * the images list. A successful send clears the form and reloads the list. HttpHelper runs each
 * callback on the main thread, so the callbacks update views directly.
 */
package com.fensazo.retailmsg.feedback.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.activity.BaseActivity;
import com.fensazo.retailmsg.feedback.tool.HttpHelper;
import com.fensazo.retailmsg.feedback.tool.MatisseUtil;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * This user's feedback as the server keeps it, and a form to send a new one with optional
 * pictures. The list reloads after a successful send.
 */
public class FeedbackListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult to pick out the picker's result.
     */
    private static final int REQUEST_PHOTO = 23;
    /**
     * Passed to MatisseUtil.GetPhoto2 together with the number of pictures already chosen.
     */
    private static final int MAX_IMAGES = 3;

    private ListView feedbackLv;
    private EditText contentEt;
    private TextView picTv;
    private ArrayAdapter<Feedback> adapter;
    /**
     * Content URIs of the chosen pictures. Each pick replaces the list, and a successful send
     * resets it to empty.
     */
    private List<Uri> images = new ArrayList<>();

    /** Answer of /app/feedback/list. */
    static class FeedbackList {
        boolean issucc;
        List<Feedback> data;
    }

    /**
     * One feedback row. A null or empty reply hides the reply line.
     */
    static class Feedback {
        String content;
        String reply;
        String time;
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_feedback_list;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initView() {
        feedbackLv = findViewById(R.id.feedback_lv);
        contentEt = findViewById(R.id.feedback_et);
        picTv = findViewById(R.id.feedback_pic);
        feedbackLv.setEmptyView(findViewById(R.id.feedback_empty));
        // The adapter starts empty; only loadFeedback fills it.
        adapter = new ArrayAdapter<Feedback>(this, R.layout.item_feedback) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row keeps its old reply visibility, so the visibility is set again
                // for every row.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.item_feedback, parent, false);
                Feedback item = getItem(position);
                ((TextView) view.findViewById(R.id.feedback_item_content)).setText(item.content);
                ((TextView) view.findViewById(R.id.feedback_item_time)).setText(item.time);
                TextView reply = view.findViewById(R.id.feedback_item_reply);
                // TextUtils.isEmpty covers both null and "". With reply null the text reads
                // "回复：null", but the view is hidden.
                reply.setVisibility(TextUtils.isEmpty(item.reply) ? View.GONE : View.VISIBLE);
                reply.setText("回复：" + item.reply);
                return view;
            }
        };
        feedbackLv.setAdapter(adapter);
        // The first load runs here, after the adapter is attached, because loadFeedback's callback
        // writes into adapter. loadData is empty.
        loadFeedback();
    }

    @Override
    protected void bindListener() {
        findViewById(R.id.feedback_back).setOnClickListener(this);
        picTv.setOnClickListener(this);
        findViewById(R.id.feedback_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back:
                finish();
                break;
            case R.id.feedback_pic:
                // The current count is passed along with the cap. Whatever the picker returns
                // replaces images instead of adding to it.
                MatisseUtil.GetPhoto2(this, MAX_IMAGES, images.size(), REQUEST_PHOTO);
                break;
            case R.id.feedback_send:
                send();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, where resultCode is not RESULT_OK, keeps the earlier selection.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            images = Matisse.obtainResult(data);
            picTv.setText("已选" + images.size() + "张图片，点击重选");
        }
    }

    private void loadFeedback() {
        HttpHelper.post("/app/feedback/list", FeedbackList.class, new BaseCallback<FeedbackList>() {
            @Override
            public void onRequestBefore() {
            }

            // onFailure means no response arrived at all; onError covers a non-2xx status or JSON
            // that could not be parsed.
            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(FeedbackListActivity.this, "网络异常，反馈列表获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, FeedbackList list) {
                // Clearing first keeps a reload from duplicating rows. A network failure or an
                // error status leaves the old rows in place.
                adapter.clear();
                if (list != null && list.issucc && list.data != null) {
                    adapter.addAll(list.data);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(FeedbackListActivity.this, "反馈列表获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void send() {
        // Trimmed, so text of only whitespace counts as empty and is rejected before any request
        // is made.
        String content = contentEt.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Looked up so the callbacks can disable it during the request and enable it again on
        // every outcome.
        View sendBtn = findViewById(R.id.feedback_send);
        HttpHelper.addFeedback(this, content, images, new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {
                // Runs on the calling thread before the request is queued, which blocks a second
                // send while this one is in flight.
                sendBtn.setEnabled(false);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                sendBtn.setEnabled(true);
                Toast.makeText(FeedbackListActivity.this, "网络异常，提交失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                sendBtn.setEnabled(true);
                // An answer with issucc false shows the server's msg and keeps the typed text and
                // pictures for a retry.
                if (resultBean != null && resultBean.isIssucc()) {
                    Toast.makeText(FeedbackListActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    contentEt.setText("");
                    // A new list and not clear(), in the same way onActivityResult replaces it.
                    images = new ArrayList<>();
                    picTv.setText("添加图片（选填）");
                    // Reloading shows the new entry as the server stored it.
                    loadFeedback();
                } else {
                    Toast.makeText(FeedbackListActivity.this, resultBean == null ? "提交失败" : resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                sendBtn.setEnabled(true);
                Toast.makeText(FeedbackListActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

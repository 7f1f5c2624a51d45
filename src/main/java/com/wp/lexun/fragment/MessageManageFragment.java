/*
 * Shows the user's messages in a paged pull-to-refresh list, opens a detail screen for a tapped
 * message, and opens an add-message screen from the top-bar button. onStart resets to page 1, so
 * coming back from either screen reloads the list from the beginning. getMessageList reads the
 * shared pagenumber, which onRefresh resets and onLoad advances. Its handler uses that value to
 * replace or append to messageManageModels, the list the adapter displays. A failed load-more
 * steps pagenumber back.
 */
package com.wp.lexun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wp.lexun.RefreshListview;
import com.wp.lexun.activity.AddMessageActivity;
import com.wp.lexun.activity.MessageDetailActivity;
import com.wp.lexun.adapter.MessageManageAdapter;
import com.wp.lexun.model.MessageManageModel;
import com.wp.lexun.util.CustomToast;
import com.wp.lexun.util.JsonUtil;
import com.wp.lexun.util.config.TAIConfig;
import com.wp.lexun.util.config.TAPreferenceConfig;
import com.wp.lexun.util.http.AsyncHttpClient;
import com.wp.lexun.util.http.JsonHttpResponseHandler;
import com.wp.lexunparent.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class MessageManageFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener,RefreshListview.OnRefreshListener,RefreshListview.OnLoadListener{

    private RefreshListview messageManageListview;
    private MessageManageAdapter messageManageAdapter;

    /**
     * Backing list held by the adapter; it is changed in place and followed by
     * notifyDataSetChanged so the adapter and the list agree.
     */
    private List<MessageManageModel> messageManageModels = new ArrayList<MessageManageModel>();

    /**
     * 1-based page index; 1 replaces the list and any higher value appends.
     */
    private int pagenumber = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messagemanage,null);

        TextView title = (TextView)view.findViewById(R.id.public_topbar_title);
        title.setText(R.string.message_manage);

        ImageView rightButton = (ImageView) view.findViewById(R.id.public_topbar_right_button);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        // The top-bar button is hidden by default in the layout and shown here as the add-message
        // action.
        rightButton.setBackgroundResource(R.drawable.selector_btn_add_message);

        messageManageListview = (RefreshListview) view.findViewById(R.id.lv_message_manage);
        messageManageListview.setOnItemClickListener(this);

        // Six rows per page, the same 6 that appears in the request path.
        messageManageListview.setPageSize(6);

        messageManageListview.setOnRefreshListener(this);
        messageManageListview.setOnLoadListener(this);

        // The fragment instance keeps the adapter when its view is recreated, so it wraps the same
        // messageManageModels list each time.
        if (messageManageAdapter == null){
            messageManageAdapter = new MessageManageAdapter(getActivity(),messageManageModels);
        }

        messageManageListview.setAdapter(messageManageAdapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs each time the fragment is started, including after returning from the
        // detail or add screens, so the rows are emptied at once and page 1 is fetched again.
        pagenumber = 1;
        messageManageModels.clear();
        messageManageAdapter.notifyDataSetChanged();
        getMessageList();
    }

    private void getMessageList(){
        TAIConfig taiConfig = TAPreferenceConfig.getPreferenceConfig(getActivity());
        Header[] headers = {new BasicHeader("Cookie","access_token=" + taiConfig.getString("AccessToken",""))};

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // The page size 6 and the current pagenumber are both placed in the path.
        asyncHttpClient.get(getActivity(),"http://school-api.example:8000/APIS/V1/message/list/paginator/6/" + pagenumber + "/",headers,null,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                JSONObject result = (JSONObject) response.opt("result");
                // Page 1 ends the pull-to-refresh and drops the old rows; later pages only end the
                // footer load.
                if (pagenumber == 1){
                    messageManageListview.onRefreshComplete();
                    messageManageModels.clear();
                }else {
                    messageManageListview.onLoadComplete();
                }

                // If converting rows yields null, the list is told there were zero results and
                // nothing is appended.
                List<MessageManageModel> list = JsonUtil.convertJsonToList(result.optString("rows"),MessageManageModel.class);

                if (list != null){
                    messageManageModels.addAll(list);
                    messageManageListview.setResultSize(list.size());
                }else {
                    messageManageListview.setResultSize(0);
                }

                messageManageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                CustomToast.showShortText(getActivity(),R.string.network_error);
                messageManageListview.setResultSize(0);

                if (pagenumber == 1){
                    messageManageListview.onRefreshComplete();
                    messageManageModels.clear();
                }else {
                    // Undoes the increment from onLoad so the next load-more retries the same
                    // page.
                    pagenumber--;
                    messageManageListview.onLoadComplete();
                }

                messageManageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                CustomToast.showShortText(getActivity(),R.string.network_error);
                messageManageListview.setResultSize(0);

                if (pagenumber == 1){
                    messageManageListview.onRefreshComplete();
                    messageManageModels.clear();
                }else {
                    pagenumber--;
                    messageManageListview.onLoadComplete();
                }

                messageManageAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (messageManageModels == null || messageManageModels.isEmpty()){
            return;
        }

        // Positions count a header row, so a position past the list size, such as a footer, is
        // ignored.
        if (position > messageManageModels.size()){
            return;
        }

        Bundle bundle = new Bundle();
        // The item index is position minus one; the whole model is passed as a Serializable under
        // the message key instead of just its id.
        bundle.putSerializable("message",messageManageModels.get(position-1));
        startActivity(new Intent(getActivity(),MessageDetailActivity.class).putExtras(bundle));

    }

    @Override
    public void onClick(View v) {
        // Only the top-bar add button is routed here.
        if (R.id.public_topbar_right_button == v.getId()){
            startActivity(new Intent(getActivity(), AddMessageActivity.class));
        }
    }

    @Override
    public void onRefresh() {
        pagenumber = 1;
        getMessageList();
    }

    @Override
    public void onLoad() {
        // Advance before fetching, because getMessageList reads pagenumber to build the path.
        pagenumber++;

        getMessageList();
    }
}

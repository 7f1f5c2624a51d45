/*
 * Shows a paged, searchable list of announcements in a pull-to-refresh list and opens a detail
 * screen for a tapped row. Every fetch goes through doNoticelistRequest, which reads the shared
 * pagenumber and queryTitle fields to build the request. onRefresh and the query button reset
 * pagenumber to 1, while onLoad advances it. The response handler checks pagenumber to decide
 * whether to replace announcementModels or append to it, and the adapter displays that same list.
 * A failed load-more steps pagenumber back so the next load asks for the same page again.
 */
package com.wp.lexun.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.wp.lexun.RefreshListview;
import com.wp.lexun.activity.AnnouncementManageActivity;
import com.wp.lexun.adapter.AnnouncementAdapter;
import com.wp.lexun.model.AnnouncementModel;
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

public class AnnouncementFragment extends Fragment implements RefreshListview.OnRefreshListener,RefreshListview.OnLoadListener{

    private RefreshListview lvAnnouncement;
    private EditText etAnnouncement;
    private TextView btnQuery;

    private AnnouncementAdapter announcementAdapter;
    private Header[] headers;

    /**
     * 1-based page index sent in the request path; 1 means the response replaces the list, and any
     * higher value appends to it.
     */
    private int pagenumber = 1;

    /**
     * Backing list shared with announcementAdapter, which is built around this same instance, so
     * rows are cleared and added in place rather than by reassigning the field.
     */
    private List<AnnouncementModel> announcementModels = new ArrayList<AnnouncementModel>();

    /**
     * Search text sent as the q parameter; it starts empty and is kept across refresh and
     * load-more until the query button sets it again.
     */
    private String queryTitle = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announcement,null);

        TextView title = (TextView)view.findViewById(R.id.public_topbar_title);
        title.setText(R.string.announcement);

        lvAnnouncement = (RefreshListview) view.findViewById(R.id.lv_announcement);
        etAnnouncement = (EditText)view.findViewById(R.id.et_message_title);
        view.findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (R.id.btn_query == v.getId()){
                    // Capturing the trimmed text and restarting from page 1 makes later refreshes
                    // and page loads keep using this search until the next query.
                    queryTitle = etAnnouncement.getText().toString().trim();
                    pagenumber = 1;
                    doNoticelistRequest();
                }
            }
        });

        // Six rows per page, the same 6 that appears in the request path.
        lvAnnouncement.setPageSize(6);

        lvAnnouncement.setOnRefreshListener(this);
        lvAnnouncement.setOnLoadListener(this);

        // The fragment instance keeps the adapter when its view is recreated, so it is built only
        // once around announcementModels.
        if (announcementAdapter == null){
            announcementAdapter = new AnnouncementAdapter(getActivity(),announcementModels);
        }

        lvAnnouncement.setAdapter(announcementAdapter);

        // Initial fetch of page 1 with an empty search.
        doNoticelistRequest();

        return view;
    }

    private void doNoticelistRequest() {

        TAIConfig taiConfig = TAPreferenceConfig.getPreferenceConfig(getActivity());
        // The header is rebuilt on every request so the cookie carries whatever access token is
        // stored at that moment, or an empty token if none is stored.
        headers = new Header[]{new BasicHeader("Cookie","access_token=" + taiConfig.getString("AccessToken",""))};

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // Uri.encode keeps spaces and symbols in the search text inside the q parameter.
        asyncHttpClient.get(getActivity(), "http://school-api.example:8000/APIS/V1/noticelist/paginator//6/" + pagenumber + "?q=" + Uri.encode(queryTitle),headers, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                JSONObject result = (JSONObject) response.opt("result");

                // Page 1 ends the pull-to-refresh and drops the old rows; later pages only end the
                // footer load and keep the rows already shown.
                if (pagenumber == 1){
                    lvAnnouncement.onRefreshComplete();
                    announcementModels.clear();
                }else {
                    lvAnnouncement.onLoadComplete();
                }

                // When the server reports no more pages than the one just fetched, for example
                // pages_count 3 with pagenumber 3, loading more is switched off and the user is
                // told the list is complete.
                int pageCount = ((JSONObject)response.opt("paginator")).optInt("pages_count");

                if (pageCount <= pagenumber){
                    lvAnnouncement.setLoadEnable(false);
                    CustomToast.showShortText(getActivity(),R.string.load_full);
                }

                // If converting rows yields null, the list is told there were zero results and
                // nothing is appended.
                List<AnnouncementModel> list = JsonUtil.convertJsonToList(result.optString("rows"),AnnouncementModel.class);

                if (list != null){
                    announcementModels.addAll(list);
                    lvAnnouncement.setResultSize(list.size());
                }else {
                    lvAnnouncement.setResultSize(0);
                }

                announcementAdapter.notifyDataSetChanged();

                // The listener is attached again after each successful response; it reads
                // announcementModels when the click happens, so it sees the current rows.
                lvAnnouncement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (announcementModels == null || announcementModels.isEmpty()){
                            return;
                        }

                        // Positions count a header row, so a position past the list size, such as
                        // a footer, is ignored.
                        if (position > announcementModels.size()){
                            return;
                        }

                        Bundle bundle = new Bundle();
                        // The item index is position minus one, so position 1 opens the first
                        // announcement; only its id is passed, under the noticeid key.
                        bundle.putString("noticeid",announcementModels.get(position-1).getId());
                        startActivity(new Intent(getActivity(),AnnouncementManageActivity.class).putExtras(bundle));
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                CustomToast.showShortText(getActivity(), R.string.network_error);
                lvAnnouncement.setResultSize(0);

                if (pagenumber == 1){
                    lvAnnouncement.onRefreshComplete();
                    announcementModels.clear();
                }else {
                    // Undoes the increment from onLoad so the next load-more retries the failed
                    // page; for example, if page 3 fails, pagenumber goes back to 2.
                    pagenumber--;
                    lvAnnouncement.onLoadComplete();
                }

                announcementAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                CustomToast.showShortText(getActivity(), R.string.network_error);
                lvAnnouncement.setResultSize(0);

                if (pagenumber == 1){
                    lvAnnouncement.onRefreshComplete();
                    announcementModels.clear();
                }else {
                    pagenumber--;
                    lvAnnouncement.onLoadComplete();
                }

                announcementAdapter.notifyDataSetChanged();
            }
        });


    }

    @Override
    public void onLoad() {
        // Advance first, because doNoticelistRequest reads pagenumber to build the path.
        pagenumber++;
        doNoticelistRequest();
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from page 1 but keeps the current search text.
        pagenumber = 1;
        doNoticelistRequest();
    }
}

/*
 * Lets the user pick one of a student's exams from a spinner and then lists the scores for that
 * exam. getExamList fills the spinner when the view is created, and each selection copies the
 * chosen exam's name, id and time into fields. The query button then uses those fields in
 * getScoreList to fetch the scores and show them. The student comes from the static
 * WorkManageFragment.studentId, so that value must be set before this fragment requests anything.
 * Each request sends the stored access token as a cookie.
 */
package com.wp.lexun.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.wp.lexun.adapter.ExamListAdapter;
import com.wp.lexun.model.ExamModel;
import com.wp.lexun.model.RankingModel;
import com.wp.lexun.model.ScoreModel;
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

public class ExamManage extends Fragment implements View.OnClickListener{

    private Spinner spinnerExamName;
    private Button btnQuery;
    private ListView examManageList;

    /**
     * Latest fetched scores, replaced as a whole on each query.
     */
    private List<ScoreModel> scoreModels;
    private String examTime;
    /**
     * Filled only by a spinner selection; while examName is empty the query button does nothing,
     * and examID goes into the score and ranking request paths.
     */
    private String examName;
    private int examID;

    /**
     * Set in onCreateView; every request method reads the token through it, so they can only run
     * after the view has been created.
     */
    private TAIConfig taiConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam,null);
        spinnerExamName = (Spinner) view.findViewById(R.id.spinner_exam_name);
        btnQuery = (Button) view.findViewById(R.id.btn_query);
        btnQuery.setOnClickListener(this);

        examManageList = (ListView)view.findViewById(R.id.lv_exam_manage);
        taiConfig = TAPreferenceConfig.getPreferenceConfig(getActivity());

        getExamList();

        return view;
    }

    private void getExamList() {
        Header[] headers = {new BasicHeader("Cookie","access_token=" + taiConfig.getString("AccessToken",""))};
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // The student id is placed in the path, so the exam list belongs to whichever student
        // WorkManageFragment currently holds.
        asyncHttpClient.get(getActivity(),"http://school-api.example:8000/APIS/V1/student/exam/list/" + WorkManageFragment.studentId + "/",headers,null,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                JSONObject result = (JSONObject) response.opt("result");

                // The spinner entries are built in the same order as examModels, so spinner
                // position i always maps to examModels index i.
                final List<ExamModel> examModels = JsonUtil.convertJsonToList(result.optString("rows"),ExamModel.class);
                final List<String> exam = new ArrayList<String>();
                for (int i = 0; i < examModels.size(); i++){
                    exam.add(examModels.get(i).getExam_name());
                }
                spinnerExamName.setAdapter(new ArrayAdapter<String>(getActivity(),R.layout.test_list_item,exam));

                spinnerExamName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing the second entry, for example, sets examName, examID and
                        // examTime from examModels.get(1).
                        examName = examModels.get(position).getExam_name();
                        spinnerExamName.setSelection(position);
                        examID = examModels.get(position).getExam_id();
                        examTime = examModels.get(position).getExam_time();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
    }

    private void getScoreList(){
        Header[] headers = {new BasicHeader("Cookie","access_token=" + taiConfig.getString("AccessToken",""))};
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // The exam id chosen in the spinner follows the student id in the path.
        asyncHttpClient.get(getActivity(),"http://school-api.example:8000/APIS/V1/student/score/list/" + WorkManageFragment.studentId + "/" + examID + "/",headers,null,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                JSONObject result = (JSONObject) response.opt("result");

                scoreModels = JsonUtil.convertJsonToList(result.optString("rows"),ScoreModel.class);

                // A new adapter is set each time, carrying the exam name and time captured when
                // the exam was selected.
                examManageList.setAdapter(new ExamListAdapter(getActivity(),scoreModels,examName,examTime));
            }
        });
    }

    private void getRankingList(){
        Header[] headers = {new BasicHeader("Cookie","access_token=" + taiConfig.getString("AccessToken",""))};
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(getActivity(),"http://school-api.example:8000/APIS/V1/student/ranking/list/" + WorkManageFragment.studentId + "/" + examID + "/",headers,null,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                JSONObject result = (JSONObject) response.opt("result");

                // The whole result object, not a rows array, is parsed into a single RankingModel.
                RankingModel rankingModel = JsonUtil.convertJsonToObject(result.toString(),RankingModel.class);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_query == v.getId()){
            // examName is null until the spinner reports a selection, and TextUtils.isEmpty covers
            // both null and empty before any scores are fetched.
            if (TextUtils.isEmpty(examName)){
                CustomToast.showShortText(getActivity(),"请选择考试名称");
                return;
            }

            getScoreList();
        }
    }
}

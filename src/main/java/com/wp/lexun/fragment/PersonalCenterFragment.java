/*
 * A personal-settings screen with change-password, update-check and logout actions. The four views
 * are bound by afinal's ViewInject annotations when FinalActivity.initInjectedView runs in
 * onCreateView. Each click is routed by name to btnClick, which dispatches on the view id. The
 * update action asks the Umeng update agent for a check and receives the outcome through
 * onUpdateReturned. Logout posts to the server and, on success, returns to the login screen.
 */
package com.wp.lexun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.wp.lexun.activity.ChangePwdActivity;
import com.wp.lexun.activity.LoginActivity;
import com.wp.lexun.util.CustomToast;
import com.wp.lexun.util.config.TAIConfig;
import com.wp.lexun.util.config.TAPreferenceConfig;
import com.wp.lexun.util.http.AsyncHttpClient;
import com.wp.lexun.util.http.JsonHttpResponseHandler;
import com.wp.lexun.util.http.RequestParams;
import com.wp.lexunparent.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class PersonalCenterFragment extends Fragment implements UmengUpdateListener{

    /**
     * The click attribute names btnClick, so that method's name must match for taps to reach it.
     */
    @ViewInject(id = R.id.tv_change_password,click = "btnClick")
    TextView changePwd;
    @ViewInject(id = R.id.tv_help,click = "btnClick")
    TextView help;
    @ViewInject(id = R.id.tv_update_version,click = "btnClick")
    TextView updateVersion;
    @ViewInject(id = R.id.btn_logout,click = "btnClick")
    Button btnLogout;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_personal_center,null);
    // Binding needs the inflated view, so it runs after inflate and before the view is returned.
    FinalActivity.initInjectedView(this,v);
    return v;
}


    public void btnClick(View v){
        switch (v.getId()){
            case R.id.tv_change_password:
                startActivity(new Intent(getActivity(),ChangePwdActivity.class));
                break;
            case R.id.tv_update_version:
                // The listener registered next receives the outcome of this check in
                // onUpdateReturned.
                UmengUpdateAgent.forceUpdate(getActivity());
                UmengUpdateAgent.setUpdateListener(this);

                break;
            case R.id.btn_logout:
                doLogout();
                break;
            default:
                break;
        }
    }

    private void doLogout() {
        TAIConfig taiConfig = TAPreferenceConfig.getPreferenceConfig(getActivity());
        // The logout request carries the stored access token as a cookie and an empty parameter
        // set.
        Header[] header = {new BasicHeader("Cookie", "access_token=" + taiConfig.getString("AccessToken", ""))};
        RequestParams params = new RequestParams();
        new AsyncHttpClient().post(getActivity(), "http://school-api.example:8000/APIS/V1/logout/", header, params, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Shows the server's message text whatever it says, then leaves the screen.
                CustomToast.showShortText(getActivity(), response.optString("message"));

                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing the hosting activity means Back from the login screen does not return
                // to it.
                getActivity().finish();
            }
        });
    }


    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Only statuses 1 and 3 show a message here; any other status shows nothing from this
        // method.
        switch (updateStatus) {
            case 1: // no update available
                CustomToast.showShortText(getActivity(), "暂无更新");
                break;
            case 3: // time out
                CustomToast.showShortText(getActivity(), "请求超时，请检查网络后重试");
                break;
            default:
                break;
        }
    }
}

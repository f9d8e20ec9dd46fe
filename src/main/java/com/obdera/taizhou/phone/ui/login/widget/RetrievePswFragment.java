/*
 * Shows a password-recovery form built by RetrievePswHolder inside a white full-screen container
 * and wires up its submit button. A tap checks the name, the ID number and network access in that
 * order, stopping at the first failure with a popup. A valid form is sent as a Volley GET to a URL
 * from FindPasswordHelper. A code of "1" stores the returned userID through AccountStore and opens
 * PersonalPswActivity, and any other code shows an error popup.
 */
package com.obdera.taizhou.phone.ui.login.widget;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;
import com.obdera.taizhou.R;
import com.obdera.taizhou.personal.PersonalPopupHelper;
import com.obdera.taizhou.personal.PersonalPswActivity;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.ui.IdCardValidator;
import com.obdera.taizhou.phone.ui.login.account.FindPasswordHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 *
 */
public class RetrievePswFragment extends Fragment {

    private RetrievePswHolder retrieveView;
    private LinearLayout rootLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        retrieveView = new RetrievePswHolder(getActivity());

        // The holder's view is placed in a LinearLayout created in code rather than in a layout
        // resource.
        rootLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        rootLayout.addView(retrieveView.getItemView());
        bindSubmit();
        return rootLayout;
    }

    private void bindSubmit(){
        retrieveView.getSubmitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRetrieve();
            }
        });
    }

    private void submitRetrieve(){
        // 输入验证
        if (retrieveView.getNameText().equals("") || retrieveView.getNameText().equals(null)) {
            PersonalPopupHelper.showPopup(getActivity(), R.drawable.login_angree,R.string.retrieve_input_name);
            return;
        }


        // IdCardValidator decides whether the ID format is valid. The input checks run before the
        // network test, so input mistakes are reported first.
        if (!IdCardValidator.isValid(retrieveView.getCardText())) {
            PersonalPopupHelper.showPopup(getActivity(), R.drawable.login_angree,R.string.retrieve_input_idcard);
            return;
        }


        if (!NetUtil.isNetworkAvailable(getActivity())) {
            PersonalPopupHelper.showPopup(getActivity(), R.drawable.login_angree, R.string.retrieve_input_net);
            return;
        }

        requestRetrieve(retrieveView.getNameText(),retrieveView.getCardText());
    }

    private void openPersonalPsw(){
        Intent it=new Intent(getActivity(), PersonalPswActivity.class);
        startActivity(it);
    }

    private void requestRetrieve(String username, String idCard){
        // Name and id card travel as part of the request URL built by FindPasswordHelper.
        String url = FindPasswordHelper.buildFindPasswordUrl(getActivity(), username, idCard);
        Logger.log("request", "找回密码" + url);
        StringRequest request = new StringRequest(
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        Logger.log("request", response);
                        if (getActivity() == null) return; // the user has left the screen
                        try {
                            JSONObject object = new JSONObject(response);
                            // getString and getInt throw when a key is missing. That lands in the
                            // catch, which only prints the stack trace and shows nothing.
                            String code = object.getString("code");
                            if (code.equals("1")) {
                                String userId = String.valueOf(object.getInt("userID"));
                                // The uid is stored before PersonalPswActivity opens, because it
                                // is started without extras.
                                AccountStore.setUid(userId);
                                openPersonalPsw();
                            } else {
                                PersonalPopupHelper.showPopup(getActivity(), R.drawable.login_angree,R.string.retrieve_input_error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {}
                });
        BaseApplication.getInstance().addToRequestQueue(request);


    }
}

/*
 * Personal-centre tab. It builds its view from the account name passed in its arguments and the
 * company name cached in the UserInfo preferences. Four buttons share one listener that switches
 * on the clicked view's id, opening a screen or logging out. Logging out changes one flag in the
 * UserLoginInfo preferences, then replaces the host activity with the login screen.
 */
package com.pelvelia.pelvelia;

import static android.content.Context.MODE_PRIVATE;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 个人中心: shows the account and its company, opens company verification, adding a person and
 * the password change, and logs out.
 */
public class MyFragment extends Fragment {

    private View view;

    /**
     * Create the fragment through this method, not the constructor. onCreateView reads user_name
     * from the arguments, and getArguments() would be null without them, throwing a
     * NullPointerException.
     */
    public static MyFragment newInstance(String param1) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString("user_name", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_fragment, container, false);
        // ORG_NAME defaults to an empty string, so an account whose company details were never
        // cached shows only the label.
        SharedPreferences sp_user = getActivity().getSharedPreferences("UserInfo", MODE_PRIVATE);
        ((TextView) view.findViewById(R.id.my_name)).setText("账号：" + getArguments().getString("user_name"));
        ((TextView) view.findViewById(R.id.my_company)).setText("企业：" + sp_user.getString("ORG_NAME", ""));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the four views registered below use this listener. Any other id falls
                // through the switch and does nothing.
                switch (v.getId()) {
                    case R.id.my_info:
                        startActivity(new Intent(getActivity(), InfoUpdateActivity.class));
                        break;
                    case R.id.my_add_person:
                        startActivity(new Intent(getActivity(), AddPersonActivity.class));
                        break;
                    case R.id.my_alter_psw:
                        startActivity(new Intent(getActivity(), AlterPSW1Activity.class));
                        break;
                    case R.id.my_logout:
                        logout();
                        break;
                }
            }
        };
        view.findViewById(R.id.my_info).setOnClickListener(listener);
        view.findViewById(R.id.my_add_person).setOnClickListener(listener);
        view.findViewById(R.id.my_alter_psw).setOnClickListener(listener);
        view.findViewById(R.id.my_logout).setOnClickListener(listener);
        return view;
    }

    //退出登录：保留账号名，登录页会填好它
    private void logout() {
        SharedPreferences.Editor ed_login = getActivity().getSharedPreferences("UserLoginInfo", MODE_PRIVATE).edit();
        // Only login_status is set, to "0". Every other key in UserLoginInfo keeps its value.
        ed_login.putString("login_status", "0");
        ed_login.apply();
        startActivity(new Intent(getActivity(), LoginActivity.class));
        // Finishing the host removes it from the back stack, so Back on the login screen does not
        // return to the logged-in tabs.
        getActivity().finish();
    }
}

/*
 * Personal center tab that shows the signed-in user's name from UserSession. It refreshes in
 * onResume and again in onHiddenChanged. A fragment that is shown and hidden by a transaction gets
 * no onResume when it becomes visible again, so the second refresh makes a login finished in the
 * meantime appear.
 */
package com.obtavel.shop.personal.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavel.shop.R;
import com.obtavel.shop.personal.model.User;
import com.obtavel.shop.util.UserSession;

/**
 * 个人中心
 */
public class PersonalMainFragment extends Fragment {

    private TextView userNameText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        userNameText = (TextView) view.findViewById(R.id.personal_user_name);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUser();
        }
    }

    // 显示当前登录的用户，未登录时不显示名字
    private void showUser() {
        User user = UserSession.getUser(getActivity());
        userNameText.setText(user == null ? "" : getString(R.string.personal_signed_in_as, user.getUsername()));
    }
}

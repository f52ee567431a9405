package com.obtavel.shop.personal.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavel.shop.R;
import com.obtavel.shop.util.UserSession;

/**
 * 个人中心
 */
public class PersonalMainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        TextView userNameText = (TextView) view.findViewById(R.id.personal_user_name);
        userNameText.setText(getString(R.string.personal_signed_in_as, UserSession.getUser(getActivity()).getUsername()));
        return view;
    }
}

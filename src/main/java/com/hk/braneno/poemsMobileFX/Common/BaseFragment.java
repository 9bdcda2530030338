package com.hk.braneno.poemsMobileFX.Common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A BaseFragmentAdapter page: it shows its content text centred.
 */
public class BaseFragment extends Fragment {

	private String content = "";

	public static BaseFragment newInstance(String content) {
		BaseFragment fragment = new BaseFragment();
		fragment.content = content;
		Bundle args = new Bundle();
		args.putString("content", content);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			content = args.getString("content", content);
		}
		TextView text = new TextView(getActivity());
		text.setGravity(Gravity.CENTER);
		text.setText(content);
		return text;
	}
}

/*
 * Changes the account password from three fields: current, new, and new again. The confirm button
 * is selected once at setup, so every click runs the local checks (all non-empty, each at least 6
 * trimmed characters, new entries equal). Only then is the old and new pair posted, and the screen
 * closes when the server reports success.
 */
package com.prinodor.tushu.about_me;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePasswordFragment extends BaseFragment {
	private EditText fragment_change_password_current;
	private EditText fragment_change_password;
	private EditText fragment_change_password_again;
	private TextView fragment_change_password_confirm;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_change_password, null);
		initTitleViews(view);
		return view;
	}

	@Override
	protected void initFindViewById(View view) {
		setTitleText("修改密码");

		fragment_change_password_current  = (EditText) view
				.findViewById(R.id.fragment_change_password_current);
		fragment_change_password  = (EditText) view
				.findViewById(R.id.fragment_change_password);
		fragment_change_password_again  = (EditText) view
				.findViewById(R.id.fragment_change_password_again);
		fragment_change_password_confirm =(TextView) view
				.findViewById(R.id.fragment_change_password_confirm);
		// Selected unconditionally because no text watchers gate this button; validation happens
		// in onClick instead.
		fragment_change_password_confirm.setSelected(true);
		fragment_change_password_confirm.setOnClickListener(this);
	}

	@Override
	protected void onLeftBackward() {
		super.onLeftBackward();
		getActivity().onBackPressed();
		// Passes the back press to the host activity and finishes it; the success handler reuses
		// this to close the screen.
		getActivity().finish();
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fragment_change_password_confirm://确认
			//输入错误时提示，不跳转
			String current,newPassword, again;
			// All three values are trimmed, so "  abcdef " counts as the 6-character "abcdef".
			current = fragment_change_password_current.getText().toString().trim();
			newPassword = fragment_change_password.getText().toString().trim();
			again = fragment_change_password_again.getText().toString().trim();
			// Checks run in order and stop at the first failure: emptiness, then length, then
			// mismatch; for example "abc12" in any field fails the length check.
			if (TextUtils.isEmpty(current)||TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(again)) {
				ToastUtil.showToast(getActivity(), "密码不能为空");
				return;
			}
			else if (current.length()<6||newPassword.length()<6 || again.length()<6) {
				ToastUtil.showToast(getActivity(), "密码长度不能少于6位");
				return;
			}
			else if (!newPassword.equals(again)) {
				ToastUtil.showToast(getActivity(), "两次输入的密码不一致");
				return;
			}

			Map<String, Object> map = new HashMap<>();
			//old_pwd	string	旧密码
			//new_pwd	string	新密码
			map.put("old_pwd", current);
			// By this point again equals newPassword, so sending again sends the new password.
			map.put("new_pwd", again);

			RestApi.getInstance().provideHotApi().changePassword(HttpUtils.getRequestBody(map))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new HttpObserver<BaseResponse<BaseBean>>(getActivity()) {
						@Override
						public void success(BaseResponse<BaseBean> t) {
							BaseBean body = t.getBody();
							if (body != null) {
								// A success value of 0 means changed; otherwise the server's error
								// text is shown as given and the screen stays open.
								if (body.getStatus().getSuccess() == 0) {
									//修改密码成功
									ToastUtil.showToast(getActivity(), "重设密码成功");
									onLeftBackward();
								} else {
									ToastUtil.showToast(getActivity(), body.getStatus().getError_msg());
								}

							}
						}
					});

			break;
		default:
			break;
		}
	}

	@Override
	public void refreshNewestData() {

	}

}

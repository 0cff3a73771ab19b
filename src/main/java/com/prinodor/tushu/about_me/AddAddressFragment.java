/*
 * Form for adding or editing a delivery address. initData fills the fields from the "address"
 * argument, or only presets the default tick for a new address. The area is picked in a
 * LocalSelectWindow that calls back onClick(String). Saving validates the fields, fills one bean
 * (the edited mAddress or a new one) and posts it to updateAddress when editing or to addAddress
 * when new. Both replies end in saved, which on success 0 can return that bean to the caller and
 * then closes the screen.
 */
package com.prinodor.tushu.about_me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.AddressId;
import com.prinodor.tushu.data.AddressInfo;
import com.prinodor.tushu.data.Status;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.city_picker.LocalSelectWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于我：新增/编辑收货地址
 * Arguments: "address" (the entry to edit), "isDefault" (preset the default tick) and "isSelect"
 * (the caller picks an address: the saved one goes back as "addressResult" with result code 2).
 */
public class AddAddressFragment extends BaseFragment implements LocalSelectWindow.OnAddressCListener {

    /**
     * Root view kept as the anchor for showing the area popup at the bottom.
     */
    private View mLayout;
    private EditText etName, etPhone, etAddress;
    private TextView tvArea, tvDefault;
    /**
     * Address being edited, or null for a new one. Its fields are overwritten in onRightForward
     * before the server replies, so a failed save still leaves the typed values in it.
     */
    private AddressInfo.Bean mAddress;
    /**
     * True when the caller opened the form to pick an address; a saved address is then returned as
     * the activity result.
     */
    private boolean isSelect;
    private LocalSelectWindow mWindow;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_add_address, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        mLayout = view;
        setTitleText("新增收货地址");
        showCommitBT("保存");
        etName = view.findViewById(R.id.etName);
        etPhone = view.findViewById(R.id.etPhone);
        etAddress = view.findViewById(R.id.etAddress);
        tvArea = view.findViewById(R.id.tvArea);
        tvDefault = view.findViewById(R.id.tvDefault);
        tvArea.setOnClickListener(this);
        tvDefault.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments the form stays empty, the tick stays off and isSelect stays false.
        if (bundle == null) return;
        isSelect = bundle.getBoolean("isSelect", false);
        mAddress = bundle.getParcelable("address");
        if (mAddress != null) {
            setTitleText("编辑收货地址");
            etName.setText(mAddress.getConsignee());
            etPhone.setText(mAddress.getTelNo());
            tvArea.setText(mAddress.getProvinces());
            etAddress.setText(mAddress.getAddress());
            // lastStatu 1 marks the default address. The tick state is kept in the view's selected
            // flag.
            tvDefault.setSelected(mAddress.getLastStatu() == 1);
        } else {
            tvDefault.setSelected(bundle.getBoolean("isDefault", false));
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void refreshNewestData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvArea:
                // A new popup is made on each tap and reports the chosen region through
                // onClick(String).
                mWindow = new LocalSelectWindow(getActivity());
                mWindow.setAddresskListener(this);
                mWindow.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tvDefault:
                // Toggles the tick. Its selected state is read at save time as lastStatu 1 or 0.
                tvDefault.setSelected(!tvDefault.isSelected());
                break;
        }
    }

    /**
     * 选择的省市区
     */
    @Override
    public void onClick(String str) {
        // The chosen text replaces the area as it stands and is later sent as provinces.
        tvArea.setText(str);
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        getActivity().onBackPressed();
        getActivity().finish();
    }

    /**
     * 保存地址
     */
    @Override
    protected void onRightForward() {
        super.onRightForward();
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String area = tvArea.getText().toString();
        String address = etAddress.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(getActivity(), "请输入收货人");
            return;
        }
        // Only the length is checked, so exactly 11 characters pass. For example, 10 or 12
        // characters are refused.
        if (phone.length() != 11) {
            ToastUtil.showToast(getActivity(), "请输入正确手机号");
            return;
        }
        if (TextUtils.isEmpty(area)) {
            ToastUtil.showToast(getActivity(), "请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToast(getActivity(), "请输入详细地址");
            return;
        }
        // Edits the passed-in mAddress itself, not a copy. A new address starts from an empty
        // bean.
        final AddressInfo.Bean bean = mAddress != null ? mAddress : new AddressInfo.Bean();
        bean.setConsignee(name);
        bean.setTelNo(phone);
        bean.setProvinces(area);
        bean.setAddress(address);
        bean.setLastStatu(tvDefault.isSelected() ? 1 : 0);

        // The request body repeats the bean fields by name; lastStatu comes from the bean, 1 for
        // ticked and 0 otherwise.
        Map<String, Object> map = new HashMap<>();
        map.put("consignee", name);
        map.put("telNo", phone);
        map.put("provinces", area);
        map.put("address", address);
        map.put("lastStatu", bean.getLastStatu());
        if (mAddress != null) {
            // The id is sent only when editing, and only then does the call go to updateAddress.
            map.put("id", mAddress.getId());
            // The request runs on the io scheduler and its reply is handled on the main thread,
            // where views and toasts are touched.
            RestApi.getInstance().provideLibraryApi()
                    .updateAddress(HttpUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseResponse<AddressInfo>>(getActivity()) {
                        @Override
                        public void success(BaseResponse<AddressInfo> response) {
                            saved(response.getBody().getStatus(), bean);
                        }
                    });
        } else {
            RestApi.getInstance().provideLibraryApi()
                    .addAddress(HttpUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseResponse<AddressId>>(getActivity()) {
                        @Override
                        public void success(BaseResponse<AddressId> response) {
                            // addAddress returns the new id, which is set on the bean so that a
                            // caller picking this address receives it with its server id.
                            bean.setId(response.getBody().getId());
                            saved(response.getBody().getStatus(), bean);
                        }
                    });
        }
    }

    /**
     * Shared end of both save calls. Any success value other than 0 shows the server's error_msg
     * and keeps the form open. A value of 0 shows 保存成功 and then closes the screen.
     */
    private void saved(Status status, AddressInfo.Bean bean) {
        if (status.getSuccess() != 0) {
            ToastUtil.showToast(getActivity(), status.getError_msg());
            return;
        }
        ToastUtil.showToast(getActivity(), "保存成功");
        if (isSelect) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("addressResult", bean);
            intent.putExtras(bundle);
            // When picking, result code 2 is set with the bean under "addressResult". It is set
            // before onLeftBackward finishes the activity, so the caller receives it.
            getActivity().setResult(2, intent);
        }
        onLeftBackward();
    }
}

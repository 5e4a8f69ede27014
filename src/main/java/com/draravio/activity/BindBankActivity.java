/*
 * Screen that shows and saves the user's bank card details: bank name, card number and account
 * holder. onCreate binds the views and then calls loadData, which requests operType "yhkxx" from
 * apiMyInfoService and fills the three fields when "data" is present. The save button checks the
 * input and sends operType "bdyhk" with khh, yhkh and hm through ApiManager.connectServer. The
 * screen closes only when the reply's sf is "success".
 */
package com.draravio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.ToastUtil;
import com.pririfen.util.ValidateUtil;
import com.pririfen.widget.TitleEditText;
import com.solvelio.ybzx.R;
import com.draravio.common.ApiManager;
import com.draravio.entity.ApiYhk;

/**
 * @Description 绑定银行卡
 */
public class BindBankActivity extends FastBaseActivity {

    /**
     * Rows holding the bank name, card number and account holder, in the order the save request
     * sends them.
     */
    private TitleEditText bankName, accountNum, accountName;

    private Button saveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_bank_layout);
        initTitle("绑定银行卡");
        // initView must run before loadData, because loadData's callback writes into the fields
        // that initView assigns.
        initView();
        loadData();
    }

    public void initView() {
        bankName = (TitleEditText) findViewById(R.id.bind_bank_name_txt);
        accountNum = (TitleEditText) findViewById(R.id.bank_account_num_txt);
        accountName = (TitleEditText) findViewById(R.id.bank_account_name_txt);
        saveBtn = (Button) findViewById(R.id.bind_bank_confirm_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String bankNameStr = bankName.getText();
                final String accountNumStr = accountNum.getText();
                final String accountNameStr = accountName.getText();
                // The checks run in order and only the first failure is reported. The card number
                // must be non-empty before ValidateUtil.isBankCard checks its format.
                if (AppUtil.isEmpty(bankNameStr)) {
                    ToastUtil.showToast("开户行不能为空！");
                } else if (AppUtil.isEmpty(accountNumStr)) {
                    ToastUtil.showToast("银行卡号不能为空！");
                } else if (!ValidateUtil.isBankCard(accountNumStr)) {
                    ToastUtil.showToast("银行卡号输入错误！");
                } else if (AppUtil.isEmpty(accountNameStr)) {
                    ToastUtil.showToast("户名不能为空！");
                } else {
                    FastDataLoader fastDataLoader = new FastDataLoader();
                    fastDataLoader.sendRequest(new FastDataLoader.OnAsyncProcess() {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public JSONObject doInBackground(JSONObject params) {
                            // Binding uses the same service as the read in loadData; only operType
                            // and the three values differ.
                            params.put("service", "apiMyInfoService");
                            params.put("operType", "bdyhk");
                            params.put("khh", bankNameStr);
                            params.put("yhkh", accountNumStr);
                            params.put("hm", accountNameStr);
                            return ApiManager.connectServer(params);
                        }

                        @Override
                        public void onPostExecute(JSONObject result) {
                            DialogUtil.dismiss();
                            if (result != null) {
                                // Only sf equal to "success" closes the screen. For any other
                                // value the message is shown and the form stays open so the user
                                // can correct it and retry.
                                String sf = result.getString("sf");
                                String msg = result.getString("showMsg");
                                ToastUtil.showToast(msg);
                                if ("success".equals(sf)) {
                                    finish();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    public void loadData() {
        // The dialog covers the fetch and is closed in onPostExecute, even when the result is
        // null.
        DialogUtil.showLoadingDialog();
        FastDataLoader fastDataLoader = new FastDataLoader();
        fastDataLoader.sendRequest(new FastDataLoader.OnAsyncProcess() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public JSONObject doInBackground(JSONObject params) {
                params.put("service", "apiMyInfoService");
                params.put("operType", "yhkxx");
                return ApiManager.connectServer(params);
            }

            @Override
            public void onPostExecute(JSONObject result) {
                DialogUtil.dismiss();
                if (result != null) {
                    String data = result.getString("data");
                    // Empty "data" leaves the fields blank with their hints, ready for a first
                    // binding.
                    if (!AppUtil.isEmpty(data)) {
                        // Maps the "data" JSON onto ApiYhk, whose getters fill the three fields.
                        ApiYhk yhk = JSON.parseObject(data, ApiYhk.class);
                        bankName.setText(yhk.getKhh());
                        accountNum.setText(yhk.getYhkh());
                        accountName.setText(yhk.getHm());
                    }
                }
            }
        });
    }

}

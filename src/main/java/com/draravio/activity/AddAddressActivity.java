/*
 * Form screen that creates or edits one address record made of a contact name, an 11-digit phone
 * number and an address chosen in SearchAddressActivity along with its coordinates. onCreate reads
 * the "act" extra to pick add or edit mode, shows the matching button and, when editing, fills the
 * fields from the extras. Both buttons go through onClick to add() or update(). Those two methods
 * check the input in the same order, send it through ApiManager2.apiMyAddressService_adddorupdate
 * inside a FastDataLoader request, and then return result code 3 and close. onActivityResult
 * writes the picked address into the form and stores jd and wd, which the next request reads.
 */
package com.draravio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.ToastUtil;
import com.pririfen.util.ValidateUtil;
import com.pririfen.widget.TitleEditText;
import com.solvelio.ybzx.R;
import com.draravio.common.ApiManager2;

public class AddAddressActivity extends FastBaseActivity implements View.OnClickListener {
    /**
     * Wrappers for the three form rows; only their getText and setText are used here.
     */
    private TitleEditText name, phone, addr;

    private ImageView address_addr_img;

    private RelativeLayout address_layout; // 地址按钮

    /**
     * State shared between onCreate, onActivityResult and the request callbacks. id, dz, lxr and
     * lxdh come from the extras in edit mode, while jd and wd change only after the picker
     * returns. All start empty, so without a pick add() sends empty jd and wd and update() leaves
     * them out.
     */
    private String id = "", dz = "", lxr = "", lxdh = "", jd = "", wd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address_layout);
        name = (TitleEditText) findViewById(R.id.address_name);
        phone = (TitleEditText) findViewById(R.id.address_phone);
        addr = (TitleEditText) findViewById(R.id.address_addr);
        // The address row is closed to typing in two ways: the inner EditText and the outer layout
        // both lose focus. Its text can then come only from the picker, and a tap on the inner
        // field still reaches the click listener below.
        addr.setEditable(false);
        addr.setFocusable(false);
        address_addr_img = (ImageView) findViewById(R.id.address_addr_img);
        address_layout = (RelativeLayout) findViewById(R.id.address_layout);
        // The layout, the inner edit field and the icon all open the same picker with request code
        // 5, and onActivityResult matches that code.
        address_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddAddressActivity.this, SearchAddressActivity.class);
                intent.putExtra(SearchAddressActivity.RETURN_TYPE, 2);
                startActivityForResult(intent, 5);
            }
        });
        addr.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddAddressActivity.this, SearchAddressActivity.class);
                intent.putExtra(SearchAddressActivity.RETURN_TYPE, 2);
                startActivityForResult(intent, 5);
            }
        });
        address_addr_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddAddressActivity.this, SearchAddressActivity.class);
                intent.putExtra(SearchAddressActivity.RETURN_TYPE, 2);
                startActivityForResult(intent, 5);
            }
        });
        Button btn = (Button) findViewById(R.id.update_btn);
        btn.setOnClickListener(this);
        Button add = (Button) findViewById(R.id.add_btn);
        add.setOnClickListener(this);
        // With no extras, or an "act" value that matches neither branch, no title is set and both
        // buttons keep the visibility given in the layout.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String act = bundle.getString("act");
            if ("添加".equals(act)) {
                initTitle("添加地址");
                add.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
            } else if ("修改".equals(act)) {
                initTitle("修改地址");
                btn.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                // Edit mode fills the form from the extras but passes no coordinates, so jd and wd
                // stay empty until the user picks a new address.
                id = bundle.getString("id");
                dz = bundle.getString("dz");
                lxr = bundle.getString("lxr");
                lxdh = bundle.getString("lxdh");
                name.setText(lxr);
                phone.setText(lxdh);
                addr.setText(dz);
            }
        }
    }

    /**
     * 提交修改或添加
     * 
     */
    @Override
    public void onClick(View v) {
        // Dispatches on view id because one listener serves both the add and update buttons.
        switch (v.getId()) {
        case R.id.update_btn:
            update();
            break;
        case R.id.add_btn:
            add();
            break;
        default:
            break;
        }
    }

    /**
     * Only the first failed check shows a message, and nothing is sent. For example "1380013800"
     * has 10 digits, so it stops at the length check before ValidateUtil.isMobile runs.
     */
    private void update() {
        final String shr = name.getText();
        final String dh = phone.getText();
        // This local dz hides the field of the same name, so the request sends the text now in the
        // form, not the value that came in the extras.
        final String dz = addr.getText();
        if (AppUtil.isEmpty(shr)) {
            Toast.makeText(this, "联系人不能为空！", Toast.LENGTH_LONG).show();
        } else if (AppUtil.isEmpty(dh)) {
            Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_LONG).show();
        } else if (dh.length() != 11) {
            ToastUtil.showToast("手机号格式不正确！");
        } else if (!ValidateUtil.isMobile(dh)) {
            ToastUtil.showToast("您输入的手机号码格式不对，请确认！", Toast.LENGTH_SHORT);
        } else if (AppUtil.isEmpty(dz)) {
            Toast.makeText(this, "地址不能为空！", Toast.LENGTH_LONG).show();
        } else {
            // The loading dialog opens before the request and is closed in onPostExecute, whether
            // or not a result came back.
            DialogUtil.showLoadingDialog();
            FastDataLoader fastDataLoader = new FastDataLoader();
            fastDataLoader.sendRequest(new FastDataLoader.OnAsyncProcess() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public JSONObject doInBackground(JSONObject params) {
                    // Fills in the params object supplied by FastDataLoader. operType "update"
                    // tells the shared add-or-update endpoint which action to take.
                    params.put("operType", "update");
                    params.put("dz", dz);// 地址
                    params.put("lxr", shr);// 联系人
                    params.put("lxdh", dh);// 电话
                    // Edits send the address id from the extras, and the coordinates only when a
                    // new address was picked; without them the stored ones stay.
                    params.put("addrid", id);
                    if (!AppUtil.isEmpty(jd)) {
                        params.put("jd", jd);
                        params.put("wd", wd);
                    }
                    return ApiManager2.apiMyAddressService_adddorupdate(params);
                }

                @Override
                public void onPostExecute(JSONObject result) {
                    DialogUtil.dismiss();
                    // A null result leaves the screen open with no message. Any non-null result
                    // shows showMsg and closes the screen, whatever that message says.
                    if (result != null) {
                        String msg = result.getString("showMsg");
                        ToastUtil.showToast(msg);
                        // 数据刷新
                        setResult(3, new Intent());
                        // Result code 3 tells the caller to reload its address data.
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Uses the same checks as update(). It differs by sending operType "add", no addrid, and jd
     * and wd every time.
     */
    private void add() {
        final String shr = name.getText();
        final String dh = phone.getText();
        final String dz = addr.getText();
        if (AppUtil.isEmpty(shr)) {
            Toast.makeText(this, "联系人不能为空！", Toast.LENGTH_LONG).show();
        } else if (AppUtil.isEmpty(dh)) {
            Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_LONG).show();
        } else if (dh.length() != 11) {
            ToastUtil.showToast("手机号格式不正确！");
        } else if (!ValidateUtil.isMobile(dh)) {
            ToastUtil.showToast("您输入的手机号码格式不对，请确认！", Toast.LENGTH_SHORT);
        } else if (AppUtil.isEmpty(dz)) {
            Toast.makeText(this, "地址不能为空！", Toast.LENGTH_LONG).show();
        } else {
            DialogUtil.showLoadingDialog();
            FastDataLoader fastDataLoader = new FastDataLoader();
            fastDataLoader.sendRequest(new FastDataLoader.OnAsyncProcess() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public JSONObject doInBackground(JSONObject params) {
                    params.put("operType", "add");
                    params.put("dz", dz);// 地址
                    params.put("lxr", shr);// 联系人
                    params.put("lxdh", dh);// 电话
                    // The coordinates are sent even when they are empty because no address was
                    // picked.
                    params.put("jd", jd);
                    params.put("wd", wd);
                    return ApiManager2.apiMyAddressService_adddorupdate(params);
                }

                @Override
                public void onPostExecute(JSONObject result) {
                    DialogUtil.dismiss();
                    if (result != null) {
                        String msg = result.getString("showMsg");
                        ToastUtil.showToast(msg);
                        // 数据刷新
                        setResult(3, new Intent());
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result code is accepted as long as the picker returned data for request code 5.
        if (requestCode == 5 && intent != null) {
            String address = intent.getStringExtra("position");
            addr.setText(address);
            // The coordinates are kept in fields so the next add() or update() can send them.
            jd = intent.getStringExtra("jd");
            wd = intent.getStringExtra("wd");
        }
    }
}

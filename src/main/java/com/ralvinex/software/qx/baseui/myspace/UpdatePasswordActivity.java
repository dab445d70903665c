/*
 * Lets the logged-in user change their password. The save button validates three fields, then
 * sends the old and new passwords as MD5 hashes through QXApi with request code 5. The reply comes
 * back through callBackFunction, which closes the progress dialog and turns the plain-text answer
 * into a message.
 */
package com.ralvinex.software.qx.baseui.myspace;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.ui.BaseCommonActivity;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseCommonActivity implements
        View.OnClickListener, AsyncHttpPost.HttpPostCallBack {

    private EditText oldpassword, newpassword, oknewpassword;
    private Button save_updatepassword_button;
    private LinearLayout save_updatepassword;
    UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.updatepassword);
        super.onCreate(savedInstanceState);
        findViews();
        initDatas();
        // user is read after the views are set up; it is only used when save is tapped.
        user = application.getCurrentUser();
    }

    private void findViews() {
        oldpassword = (EditText) findViewById(R.id.oldpassword);
        newpassword = (EditText) findViewById(R.id.newpassword);
        oknewpassword = (EditText) findViewById(R.id.oknewpassword);
        save_updatepassword_button = (Button) findViewById(R.id.save_updatepassword_button);
        save_updatepassword_button.setOnClickListener(this);

    }

    private void initDatas() {
        initTitle("修改密码");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.save_updatepassword_button:
            String oldp = oldpassword.getText().toString().trim();
            String newp = newpassword.getText().toString().trim();
            String oknewp = oknewpassword.getText().toString().trim();
            // Inputs are trimmed, so a field holding only spaces counts as empty.
            if("".equals(oldp)||"".equals(newp)||"".equals(oknewp)){
                Toast.makeText(this, "输入框中密码有空", Toast.LENGTH_LONG).show();
            }else{
                // Both new fields must be 6 to 16 characters after trimming; for example "abc12"
                // (5 characters) is rejected before the two are compared.
                if(newp.length()>16||newp.length()<6||oknewp.length()>16||oknewp.length()<6){
                    Utils.dialog(this, "新密码必须为6到16位");
                }else{
                    if(newp.equals(oknewp)){
                        showDialog("正在处理,请稍后...");
                        // Utils.md5 hashes of both passwords go out with the user's id and type,
                        // and the progress dialog stays open until the reply arrives.
                        QXApi.updatePassword(UpdatePasswordActivity.this, 5, Utils.md5(oldp), Utils.md5(newp), user.getDbId(), user.getUserType()+"");
                    }else{
                        Toast.makeText(this, "新密码输入不一致", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void callBackFunction(String result, int requestCode) {
        Log.i("zs", "修改密码："+result);
        cancelDialog();
        // Exactly "true" means success and closes the screen, and "false" means the old password
        // was wrong. Anything else, including null, is reported as a network problem.
        if(result!=null&&result.equals("true")){
            Utils.dialog(UpdatePasswordActivity.this, "密码修改成功");
            finish();
        }else if("false".equals(result)){
            Utils.dialog(UpdatePasswordActivity.this, "原始密码输入有误");
        }else{
            Utils.dialog(UpdatePasswordActivity.this, "亲，你的网络不给力哦");
        }
    }

}

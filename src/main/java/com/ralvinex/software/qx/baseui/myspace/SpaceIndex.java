/*
 * Builds the personal-space screen: a header with the current user's name, signature, score and
 * rounded avatar, and a scrolling column of feedback entries below it. loadData reads
 * application.refresh and passes it to initDB. initDB shows the stored user or asks the server for
 * it, and unless refresh is "userinfo" it also requests the feedback list. Server replies come
 * back through callBackFunction and are routed by request code. Feedback JSON is parsed on a
 * worker thread, saved through feedbackServiceImpl and redrawn by refreshData on the UI thread,
 * while user JSON is inserted or updated in the same store and, for code 4, shown.
 */
package com.ralvinex.software.qx.baseui.myspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.baseui.BaseView;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.CommentListInfo;
import com.ralvinex.software.qx.db.entity.DateFeedBackInfo;
import com.ralvinex.software.qx.db.entity.FeedBackInfo;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.ui.View_CommentsLeaveMessageActivity;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;
import com.ralvinex.software.qx.utils.http.AsyncUploadFile;
import com.ralvinex.software.qx.widget.waterfall.bitmapfun.util.ImageFetcher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 我的空间主界面
 */
public class SpaceIndex extends BaseView implements View.OnClickListener,
        AsyncHttpPost.HttpPostCallBack ,AsyncUploadFile.HttpHandler{

    /**
     * Root view inflated from my_space in the constructor; every findViewById in this class looks
     * inside it, and getView returns it.
     */
    private View spaceIndexView;
    /**
     * Local store for users and feedback, created in findViews from getDB(), so it exists before
     * any load or callback runs.
     */
    private FeedbackServiceImpl feedbackServiceImpl;
     private CommentListInfo commentListInfo;
    private String otherusertype;
    
    private LinearLayout loading,
    updatepic;
    private TextView tvusername,//用户名
    tvsignature,//个性签名
    imagecount,//帖子数量
    score,//积分数量
    leave_message;//留言
    
    private LinearLayout feedbacklinear;//反馈记录
    
    
    /**
     * Grouped entries built by Utils.changefeedback in refreshData; each one becomes a
     * FeedbackView row in feedbacklinear.
     */
    private List<DateFeedBackInfo> list = new ArrayList<DateFeedBackInfo>();
 
    /**请求反馈信息的code*/
    private final static int feedbackListInfoCode=2;
    /**请求获取用户详情*/
    private final static int getuserInfoDetial=4;
    
    /**被查看用户的id*/
    private String otheruserid="";
    
    private ImageView ivZYZHeadUrl,imageback;
 
    private ScrollView linearUserInfo;
    private boolean isScore;
    Handler handler = new Handler();

    /**
     * Inflates the layout and binds the views at once but loads no data; loadData must be called
     * afterwards to fill the screen.
     */
    public SpaceIndex(Activity mActivity) {
        super(mActivity);
        spaceIndexView = LayoutInflater.from(mActivity).inflate(
                R.layout.my_space, null);
        findViews();
    }
     
    /**
     * With "userinfo", only the user header is refreshed: from the store if the logged-in user is
     * saved there, otherwise by a request with code 4. Any other value takes the same header path
     * and then reloads the feedback list through getQxData.
     */
    private void initDB(String isuserinfodetial) {
        UserInfo user = application.getCurrentUser();
        if ("userinfo".equals(isuserinfodetial)) {
            if (user != null && application.isLogin()) {
                UserInfo userinfo = feedbackServiceImpl.findUser(user
                        .getDbId());
                if (userinfo != null && userinfo.getDbId() != null) {
                    showData(userinfo);
                } else {
                    QXApi.getUserInfo(SpaceIndex.this, getuserInfoDetial, user
                            .getDbId(), user.getUserType()+"");
                }
            }
        }else {
            if (user != null) {
                if (application.isLogin()) {
                    UserInfo userinfo = feedbackServiceImpl.findUser(user.getDbId());
                    if (userinfo != null && userinfo.getDbId() != null) {
                        showData(userinfo);
                    } else {
                        QXApi.getUserInfo(SpaceIndex.this, getuserInfoDetial,
                                user.getDbId(), user.getUserType() + "");
                    }

                }
             } else if (application.isLogin()) {
                QXApi.getUserInfo(SpaceIndex.this, getuserInfoDetial, application
                        .getCurrentUser().getDbId(), "1");
            }
            // Outside the "userinfo" case the feedback rows are reloaded whether the header came
            // from the store or from the network.
            getQxData();
        }
        //获取用户详情
        if (user != null) {
            // Sent on every load with a current user, even right after a code 4 request, so the
            // stored record and the score label take the server's latest values.
            QXApi.getUserInfo(SpaceIndex.this, 12, user.getDbId(), user.getUserType()+"");
        }
    }

    
    private void findViews() {
        initTitle(R.string.myspace_index_title);
        initMenu();
        tvsignature = (TextView)spaceIndexView.findViewById(R.id.tvsignature);
        tvusername = (TextView)spaceIndexView.findViewById(R.id.tvusername); 
        tvusername.setOnClickListener(this);
        imagecount = (TextView)spaceIndexView.findViewById(R.id.imagecount);
        ivZYZHeadUrl = (ImageView)spaceIndexView.findViewById(R.id.ivHeadUrl);
        ivZYZHeadUrl.setOnClickListener(this);
        feedbackServiceImpl = new FeedbackServiceImpl(getDB());
        linearUserInfo = (ScrollView)spaceIndexView.findViewById(R.id.linearUserInfo);
        imageback = (ImageView)spaceIndexView.findViewById(R.id.imageback); 

        linearUserInfo.requestChildFocus(imageback, null);
        
        
        /* 每个人中心下方滚动图片的布局 */
        feedbacklinear = (LinearLayout) spaceIndexView
                .findViewById(R.id.feedbacklinear);
        // Published on application so that code outside this class can reach the same feedback
        // container.
        application.feedbacklinear = feedbacklinear;
        loading = (LinearLayout) spaceIndexView.findViewById(R.id.loading);
        //个人头像
        updatepic = (LinearLayout)spaceIndexView.findViewById(R.id.updatepic);
        updatepic.setOnClickListener(this);
        score = (TextView)spaceIndexView.findViewById(R.id.score);
        leave_message = (TextView)spaceIndexView.findViewById(R.id.leave_message);
        leave_message.setOnClickListener(this);
    }

   
    /** 获取图片、签名的信息 */
    private void getQxData() {
        // Count and list are reset first so stale values do not show while the request is in
        // flight. Without a network, the feedback already stored is drawn instead through
        // refreshData.
        imagecount.setText("0");

        list.clear();

        if (application.getCurrentUser() != null) {
            if (Utils.isNetWork(mActivity)) {
                
                    // Hidden again at the end of refreshData once the rows are rebuilt.
                    loading.setVisibility(View.VISIBLE);
                    QXApi.feedbackInfo(SpaceIndex.this, feedbackListInfoCode,
                            application.getCurrentUser().getDbId(), application
                                    .getCurrentUser().getUserType() + "");
               
            } else {
                Toast.makeText(mActivity, "您的网络出错啦！", Toast.LENGTH_LONG)
                        .show();
                refreshData();
            }

        }
    }

    /** 在界面中实现数据 */
    private void showData(UserInfo userinfo) {
        String username = userinfo.getName();
        String userhead = userinfo.getHeadUrl();
         
        String signature = userinfo.getSignature();
        // The literal string "null" from the server is treated like a missing signature.
        if (signature == null || "null".equals(signature)) {
            tvsignature.setText("");
        } else {
            tvsignature.setText(signature);

        }
        tvusername.setText(username);
        score.setText("积分:" + userinfo.getScore());
        /** 获取头像图片并把圆角 */
        if (userhead != null && !"".equals(userhead) && !"null".equals(userhead)) {

            // The avatar is reused from this cache file only when the URL saved under "imageurl"
            // in the QXWeather preferences equals the current head URL. Otherwise the new URL is
            // saved and the image is fetched again.
            File file = new File("/sdcard/QXWeather/cache/hd/spacehead.jpg");
            SharedPreferences sharedPreference = mActivity
                    .getSharedPreferences("QXWeather", Context.MODE_PRIVATE);

            String url = sharedPreference.getString("imageurl", "");
            if (file.exists() && url.equals(userhead)) {
                Bitmap headBitmap = Utils.getLoacalBitmap("/sdcard/QXWeather/cache/hd/spacehead.jpg");
                if (headBitmap != null) {
                    
                    // 设置成圆角
                    ivZYZHeadUrl.setImageBitmap(Utils.getInstance().toRoundCorner(
                            headBitmap, 120));
                }
            } else {

                // The URL is saved before the download starts, so a later showData with the same
                // URL takes the cache branch if the file exists.
                mActivity.getSharedPreferences("QXWeather", Context.MODE_PRIVATE).edit()
                        .putString("imageurl", userhead).commit();

                ImageFetcher imageFetcher = new ImageFetcher(mActivity, 180);
                // ImageFetcher is given head_default and this instance, which implements
                // AsyncUploadFile.HttpHandler.
                imageFetcher.setDefaultpic(R.drawable.head_default, true,
                        SpaceIndex.this);
                imageFetcher.loadImage(userhead, ivZYZHeadUrl);

            }

        } else {
            // With no usable head URL, the bundled head_default drawable is rounded and shown.
            Bitmap headBitMap = BitmapFactory.decodeResource(mActivity
                    .getResources(), R.drawable.head_default);
            if (headBitMap != null) {
                
                // 设置成圆角
                ivZYZHeadUrl.setImageBitmap(Utils.getInstance().toRoundCorner(
                        headBitMap, 120));
            }
        }
    }

    

    /**
     * 电子反馈信息
     */
    private void feedbackList(final String result) {

        // Parsing and storing run on a new thread, and refreshData sits in finally. The rows are
        // therefore redrawn after a successful insert, an empty array or a JSON error alike. A
        // null or empty result skips the thread and redraws from what is already stored.
        list.clear();

         
        Utils.LOG(result + "");
        if (result != null && !"".equals(result)) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        JSONArray resultJSONArray = new JSONArray(result);
                        if (resultJSONArray.length() > 0) {
                            // This local list shadows the list field; it holds raw FeedBackInfo
                            // records to store, not the grouped view entries.
                            List<FeedBackInfo> list = new ArrayList<FeedBackInfo>();
                            for (int i = 0; i < resultJSONArray.length(); i++) {
                                JSONObject feedbackJSON = resultJSONArray
                                        .getJSONObject(i);
                                FeedBackInfo feedback = new FeedBackInfo();
                                feedback.setAddress(feedbackJSON
                                        .getString("ADDRESS"));
                                feedback.setContent(feedbackJSON
                                        .getString("CONTENT"));
                                feedback.setFeedbackinfoid(feedbackJSON
                                        .getString("FEEDBACKINFOID"));
                                feedback.setImageurl(feedbackJSON
                                        .getString("IMAGEURL"));
                                feedback.setSenddat(feedbackJSON
                                        .getString("SENDEDAT"));
                                feedback.setZan(feedbackJSON
                                        .getString("Praiseno"));
                                feedback.setUserid(feedbackJSON
                                        .getString("UserID"));
                                // A missing or non-numeric height or ordinal is swallowed and the
                                // record is still added. If height fails, ordinal is not read at
                                // all.
                                try {
                                    feedback.setHeight(Integer.parseInt(feedbackJSON
                                            .getString("height")));

                                    feedback.setOrdinal(Integer.parseInt(feedbackJSON
                                            .getString("ordinal")));
                                } catch (Exception e) {
                                }

                                list.add(feedback);
                            }

                            // The whole batch is written in one call after every element has
                            // parsed; a JSONException on any element skips the insert for all of
                            // them.
                            feedbackServiceImpl.insertFeedBackListInfo(list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        refreshData();
                    }
                }
            }).start();

           

            // Set right after the thread starts, so the next loadData refreshes only the user
            // header and not the feedback list.
            application.refresh = "userinfo";

        } else {
            refreshData();
        }

    }

    /**
     * Reads the stored feedback on the calling thread, which may be the parse thread, and does all
     * view work inside runOnUiThread.
     */
    public void refreshData() {
        final List<FeedBackInfo> feedbackinfo = feedbackServiceImpl
                .getFeedBackListInfo(application.getCurrentUser().getDbId());

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // A placeholder with id "0" and content "相机" is put in front of the stored records before
        // grouping, which is why the count below subtracts one.
        FeedBackInfo feedBackInfo = new FeedBackInfo();
        feedBackInfo.setFeedbackinfoid("0");
        feedBackInfo.setContent("相机");
        feedBackInfo.setSenddat(sdf.format(new Date()));
                feedbackinfo.add(0, feedBackInfo);
                list = Utils.getInstance().changefeedback(feedbackinfo);
                
            if (feedbackinfo != null && feedbackinfo.size() != 0) {
                // Example: 4 stored records plus the placeholder give size 5, so the label shows
                // 4.
                imagecount.setText((feedbackinfo.size()-1) + "");
            } else {
                imagecount.setText("0");
                 
            }

        // Old rows are removed first so that repeated refreshes do not stack duplicates.
        feedbacklinear.removeAllViews();
        
                /* 反馈图片布局添加 */

                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        // One FeedbackView per grouped entry, stretched to the container's width.
                        FeedbackView feedbackView = new FeedbackView(
                                mActivity, list.get(i), false);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        feedbacklinear.addView(feedbackView.getView(), params);

                    }
                }
                loading.setVisibility(View.GONE);
            }
        });
      

    }

    @Override
    public View getView() {
        return this.spaceIndexView;
    }

    @Override
    public void callBackFunction(String result, int requestCode) {

        // Request codes: 2 is the feedback list, 4 is user details that are stored and shown, 12
        // is user details that are stored with only the score label updated, and 1 is the avatar
        // upload reply. Any other code is ignored.
        switch (requestCode) {
        case feedbackListInfoCode:// 用户反馈
            list.clear();

            feedbackList(result);
            break;
        case getuserInfoDetial:// 获取用户详情
            showUserInfo(result);
            break;
            case 12:// 获取用户详情
           
            try {
                Log.i("zs", "获取用户详情---" + result);

                // Parsed the same way as showUserInfo, plus ISSHOW. A missing key or a parse error
                // jumps to the catch before anything is written to the store.
                JSONObject resultJSON = new JSONObject(result);
                UserInfo user = new UserInfo();
                user.setDbId(resultJSON.getString("VOLUNTEERID"));
                user.setName(resultJSON.getString("VOLUNTEERNAME"));
                user.setIsCurrentUser(UserInfo.CURRENTUSER[1]);
                user.setHeadUrl(resultJSON.getString("HEAD"));
                user.setIsshow(resultJSON.getString("ISSHOW") == null ? "0"
                        : resultJSON.getString("ISSHOW"));
                user.setScore(resultJSON.getInt("Score"));
                user.setUserType(application.getCurrentUser().getUserType());
                String gexingqianming = resultJSON.getString("AUTOGRAPH");
                Log.i("123", "张三11");
                if (!gexingqianming.equals("null")) {
                    user.setSignature(gexingqianming);
                    
                } else {
                    user.setSignature("");
                    Log.i("123", "张三1");
                }
               
                // 更新数据库中用户信息
                UserInfo userinfo = feedbackServiceImpl.findUser(user.getDbId());
                Log.i("123", "张三113");
                    // A stored record with a non-null id is updated; anything else is inserted as
                    // a new row.
                    if (userinfo != null && userinfo.getDbId() != null) {
                        
                        feedbackServiceImpl.updateUserInfo(user);
                         
                        
                    } else {

                        feedbackServiceImpl.insertUserInfo(user);

                    }

                score.setText("积分:" + user.getScore());

            } catch (Exception e) {
                Log.i("test", "获取用户详情失败");
                e.printStackTrace();
            }
            break;
        case 1:
            //上传头像
            if (TextUtils.isEmpty(result)) {

                Log.i("zs", "头像修改失败");
            } else {
                String path = "";
                try {
                    // The server's "result" value becomes the current user's head URL and is
                    // persisted; the header image is not redrawn here.
                    path = new JSONObject(result).getString("result");

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // 回复不是预期的 JSON：不改头像
                    break;
                }

                Log.i("zs", "头像" + path);

                UserInfo user = application.getCurrentUser();
                user.setHeadUrl(path);
                 
                feedbackServiceImpl.updateUserInfo(user);

                 
            }
            break;
        }

    }

    
    /** 显示我的空间或对方的空间信息 */
    private void showUserInfo(String result) {
        // Parses the code 4 reply into a UserInfo marked CURRENTUSER[1] with the current user's
        // type. It stores the record the same way as case 12 and then draws it through showData. A
        // JSONException leaves the screen as it was.
        try {
            Log.i("zs", "获取用户详情---" + result);

            JSONObject resultJSON = new JSONObject(result);
            UserInfo user = new UserInfo();
            user.setDbId(resultJSON.getString("VOLUNTEERID"));
            user.setName(resultJSON.getString("VOLUNTEERNAME"));
            user.setIsCurrentUser(UserInfo.CURRENTUSER[1]);
            user.setHeadUrl(resultJSON.getString("HEAD"));
            user.setScore(resultJSON.getInt("Score"));
            user.setUserType(application.getCurrentUser().getUserType());
            String gexingqianming = resultJSON.getString("AUTOGRAPH");
            if (!gexingqianming.equals("null")) {
                user.setSignature(gexingqianming);
            } else {
                user.setSignature("");
                Log.i("123", "张三2");
            }
           
            // 更新数据库中用户信息
            UserInfo userinfo = feedbackServiceImpl.findUser(user.getDbId());
            
                if (userinfo != null && userinfo.getDbId() != null) {
                    
                    feedbackServiceImpl.updateUserInfo(user);
                     
                    
                } else {

                    feedbackServiceImpl.insertUserInfo(user);

                }

            showData(user);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
    
        Intent i = new Intent();
        // The leave-message screen receives the current user's id, name and head URL as extras.
        // The head image opens PersonalDetailsActivity only when the user type equals USERTYPE[1].
        // tvusername and updatepic also send clicks here but have no case, so tapping them does
        // nothing.
        switch (v.getId()) {
        //留言
        case R.id.leave_message:
            i = new Intent(mActivity,
                    View_CommentsLeaveMessageActivity.class);
            i.putExtra("myuserid", application
                    .getCurrentUser().getDbId());
            i.putExtra("myusername", application
                    .getCurrentUser().getName());
             
            i.putExtra("myuserheadurl", application
                    .getCurrentUser().getHeadUrl());
           
            mActivity.startActivity(i);
            break;
        //个人资料修改
        case R.id.ivHeadUrl:
            
            if (UserInfo.USERTYPE[1] == application
                    .getCurrentUser().getUserType()) {
                i = new Intent(mActivity,
                        PersonalDetailsActivity.class);
                mActivity.startActivity(i);
                Utils.getInstance().enterAnim(mActivity);

            }

            break;
        }
         
 
    }

    //是否在查看其他用户的账号
    private boolean isuserOtherAccount(){
         
        // True only when otheruserid is non-empty and either nobody is logged in or it differs
        // from the current user's id; with the default "" it returns false.
        return otheruserid != null && !"".equals(otheruserid)
                && (application.getCurrentUser() == null || !otheruserid
                        .equals(application.getCurrentUser().getDbId()));
    }

    //获得主页数据的方法
    public void loadDatas() {
        // Requests the feedback list directly, without the network check, loading indicator or
        // list reset that getQxData performs; the reply still arrives as code 2.
        QXApi.feedbackInfo(this, feedbackListInfoCode,
                application.getCurrentUser().getDbId(),
                application.getCurrentUser().getUserType()+"");

    }

    //重写父类的loadData
    @Override
    public void loadData() {
        //修改个人界面的缓存数据显示
        String isuserinfodetial = application.refresh;
            // application.refresh chooses between a header-only refresh ("userinfo") and a full
            // reload of header and feedback.
            initDB(isuserinfodetial);
        
    }
}

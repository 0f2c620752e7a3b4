package com.lantetro.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ui.adapter.BitmapAdapter;
import com.android.wight.CommomTopNav;
import com.android.wight.MyGridView;
import com.zenmevan.utils.AlertDialogUtils;
import com.zenmevan.utils.DialogHelper;
import com.zenmevan.utils.ImageUtils;
import com.zenmevan.utils.LogUtils;
import com.lantetro.global.AppConfig;
import com.lantetro.global.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewPostActivity extends Activity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private CommomTopNav topNav;
    private LinearLayout titleLayout;
    private MyGridView imageGrid;
    private TextView maxPhotoHint;
    EditText titleInput;
    EditText contentInput;
    List<String> imagePaths;
    List<Bitmap> bitmaps;
    BitmapAdapter imageAdapter;
    Context context;
    String pendingImagePath; // 待上传的图片路径
    String dicmPath = AppConfig.storagePath + File.separator + "DICM";
    int type; // 页面类型，1表示添加帖子，否则为添加投稿
    private final int requestCode = 4, stateIdle = 0, statePhoto = 1, stateCamera = 2,
            stateGallery = 3, stateSave = 4, stateDelete = 5;
    Uri imageUri = null;
    int maxPhotos = 9;
    ProgressDialog progressDialog = null;
   
    Handler handler;
    
    public NewPostActivity() {
         this.pendingImagePath="";
         this.handler=new NewPostHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_newpost);
        context = this;
        type = getIntent().getIntExtra("type", 1);

        if (bitmaps == null) {
            bitmaps = new ArrayList<Bitmap>();
            bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ibaddimg));
            imagePaths = new ArrayList<String>();
        }
        initViews();
    }

    private void initViews() {
        topNav = (CommomTopNav) findViewById(R.id.newPostTitle);
        titleLayout = (LinearLayout) findViewById(R.id.llSubmitTitle);
        titleInput = (EditText) findViewById(R.id.edtSubmitTitleInput);
        contentInput = (EditText) findViewById(R.id.edtInputNewPost);
        maxPhotoHint = (TextView) findViewById(R.id.tvMaxPhotoNum);
        imageGrid = (MyGridView) findViewById(R.id.gvNewPostImg);
        String topTitle = "";
        if (type == 1) {
            topTitle = getResources().getString(R.string.newPostTitle);
            titleLayout.setVisibility(View.GONE);
            maxPhotoHint.setText(getResources().getString(R.string.tvSelectorPhoto));
            maxPhotos = 9;
        } else {
            topTitle = getResources().getString(R.string.newSubmitTitle);
            titleLayout.setVisibility(View.VISIBLE);
            maxPhotoHint.setText(getResources().getString(R.string.tvSelectorPhoto2));
            maxPhotos = 3;
        }
        ImageUtils.maxPhotos = maxPhotos;
        topNav.init(this, topTitle, R.id.ibCommomCommit, new SubmitClickListener(this));
        imageAdapter = new BitmapAdapter(context, bitmaps);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(this);
        imageGrid.setOnItemLongClickListener(this);
    }

    /**
     * 投稿 
     */
    protected void submitContribution() {
        progressDialog = DialogHelper.showProgress(context, "", "正在投稿...");
        TaskExecutor.execute(new UploadContributionRunnable(this));
    }

    /**
     * 发布帖子
     **/
    protected void publishPost(String uploadUrl) {
        progressDialog = DialogHelper.showProgress(context, "", "正在发布...");
        TaskExecutor.execute(new UploadBlindRunnable(this));
    }

    
    // GridViewItem 点击监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == bitmaps.size() - 1) {
            if (bitmaps.size() > this.maxPhotos) {
                Toast.makeText(context, "最多只能上传" + maxPhotos + "张!", Toast.LENGTH_SHORT).show();
            } else {
                final String[] cols = new String[] {
                        this.getResources().getString(R.string.selectfromdicm),
                        this.getResources().getString(R.string.selectfromphoto) };
                AlertDialogUtils.showList(context, this.getResources().getString(
                        R.string.addPhotoDialotTitle), cols, new PhotoSourceDialogListener(this));
            }
        } else {
            String imageUrl = "file://" + ImageUtils.paths.get(position);
            Intent intent = new Intent(context, ImageViewActivity.class);
            intent.putExtra("imageUrl", imageUrl);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (ImageUtils.paths.size() < 9) {
                        ImageUtils.paths.add(pendingImagePath);
                    }
                    break;
            }
        }
    }

    // GridViewItem 长按监听
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != bitmaps.size() - 1) {
            AlertDialogUtils.showConfirm(context,
                    getResources().getString(R.string.deletePhotoDialogTitle), getResources()
                            .getString(R.string.deletePhotoDialogMsg),
                    new DeletePhotoClickListener(this, position));
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadImages();
    }

    /**
     * 重新加载照片，因为可能要删除照片
     */
    private void reloadImages() {
       
        TaskExecutor.execute(new LoadImagesRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageUtils.loadedCount = 0;
        for (int i = 0; i < ImageUtils.bitmaps.size(); i++) {
            ImageUtils.bitmaps.get(i).recycle();
        }
        ImageUtils.bitmaps.clear();
        ImageUtils.paths.clear();
        LogUtils.deleteFiles(AppConfig.cachePath, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}

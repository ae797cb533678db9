/*
 * Lets the user pick a photo from the camera or the gallery, sends its file path as a message with
 * what 2437 to a static handler of the calling screen, then closes. The intent extra fromActivity
 * chooses the target: "1" hides the camera button and sends to PrizeSharePicActivity, and any
 * other value sends to New_RecordShareEditAct. The camera writes to photoname inside the directory
 * from AbFileUtil.getImageDownFullDir(), and onActivityResult rebuilds that same path. photoname
 * must therefore stay unchanged between the two calls.
 */
package com.torsavel.act.main.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.torsavel.R;
import com.torsavel.act.main.activity.photoUtils.AbFileUtil;

import java.io.File;

public class UserPhotoSelsect_Activity extends Activity implements View.OnClickListener
{
    private Activity activity_this;
    private View top_view;
    private Button camerabtn , gallerybtn , delbtn , cancelbtn;
    private String photoname;
    private String fromActivity; // 1是申请家奖
    private File   PHOTO_DIR = null;
    private File   mCurrentPhotoFile;
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera shot.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int CAMERA_WITH_DATA = 3023;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout. userphotoselect);
        activity_this = this;
        photoname = getIntent().getStringExtra("photoname");
        fromActivity = getIntent().getStringExtra("fromActivity");
        top_view = findViewById(R.id. userphotoselect_top_view);
        camerabtn = (Button)findViewById(R.id.mypersonalhome_userbgselect_camera);
        gallerybtn = (Button)findViewById(R.id.mypersonalhome_userbgselect_gallery);
        delbtn = (Button)findViewById(R.id.mypersonalhome_userbgselect_delphoto);
        cancelbtn = (Button)findViewById(R.id.mypersonalhome_userbgselect_cancel);

        gallerybtn.setOnClickListener(this);
        delbtn.setOnClickListener(this);
        cancelbtn.setOnClickListener(this);
        top_view.setOnClickListener(this);
        // fromActivity must be present in the intent, because equals is called on it. The camera
        // button only gets a click listener when it is shown.
        if(fromActivity.equals("1")){
            camerabtn.setVisibility(View.GONE);
        }else{
            camerabtn.setVisibility(View.VISIBLE);
            camerabtn.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return without sending a message, and this screen stays
        // open.
        if (resultCode != RESULT_OK) return;
        String photoRoute_str;
        if(requestCode == CAMERA_WITH_DATA)
        {
            // The camera result intent is not read. Instead, the path is rebuilt from the same
            // directory and photoname that doTakePhoto passed as the capture output.
            Uri uri = Uri.fromFile((new File(AbFileUtil.getImageDownFullDir() + File.separator + photoname)));
            photoRoute_str = uri.getPath();
            if(fromActivity.equals("1")){
                Message message = new Message();
                message.what = 2437;
                message.obj = photoRoute_str;
                PrizeSharePicActivity.selectPhotoHandler.sendMessage(message);
                activity_this.finish();
            }else{
                Message message = new Message();
                message.what = 2437;
                message.obj = photoRoute_str;
                New_RecordShareEditAct.myHandler.sendMessage(message);
                activity_this.finish();
            }
        } else if(requestCode == PHOTO_PICKED_WITH_DATA)
        {
            // The picked content Uri is resolved to a file path through MediaStore's DATA column.
            // If the query returns no row, the method returns without sending anything.
            Uri uri = data.getData();
            String[] imgs = { MediaStore.Images.Media.DATA };
            Cursor cursor = managedQuery(uri ,imgs,null,null,null);
            if (cursor == null || !cursor.moveToFirst()) return;
            int columnIndex =  cursor .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor .moveToFirst();
            photoRoute_str = cursor .getString(columnIndex); // 图片文件路径
            if(fromActivity.equals("1")){
                Message message = new Message();
                message.what = 2437;
                message.obj = photoRoute_str;
                PrizeSharePicActivity.selectPhotoHandler.sendMessage(message);
                activity_this.finish();
            }else{
                Message message = new Message();
                message.what = 2437;
                message.obj = photoRoute_str;
                New_RecordShareEditAct.myHandler.sendMessage(message);
                activity_this.finish();
            }
        }
    }

    public void startPhotoZoom(Uri uri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra( "crop", "true");
        intent.putExtra("aspectX", 1 );
        intent.putExtra("aspectY", 1 );
        intent.putExtra("outputX", 300 );
        intent.putExtra("outputY", 300 );
        intent.putExtra("return-data", true);
        startActivityForResult( intent, 3 );
    }

    @Override
    public void onClick(View v)
    {
        // Tapping the top area, the delete button or the cancel button only closes the screen.
        if(v.getId() == R.id.userphotoselect_top_view){
            finish();
        }
        if(v.getId() == R.id.mypersonalhome_userbgselect_camera){
            doTakePhoto(photoname);
        }
        if(v.getId() == R.id.mypersonalhome_userbgselect_gallery)
        {
            try
            {
                // Uses ACTION_PICK on external images; if no app can handle it, a toast is shown
                // instead.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
            } catch(ActivityNotFoundException e)
            {
                Toast.makeText(activity_this, "没有找到照片", Toast.LENGTH_LONG).show();
            }
        }
        if(v.getId() == R.id.mypersonalhome_userbgselect_delphoto)
        {
            finish();
        }
        if(v.getId() == R.id.mypersonalhome_userbgselect_cancel)
        {
            finish();
        }
    }
    /**
     * PHOTO_DIR stays null when the directory string is null or blank, and a toast reports that no
     * storage card exists.
     */
    private void setPhotoDir()
    {
        String photo_dir = AbFileUtil.getImageDownFullDir();
        if (photo_dir != null && photo_dir.trim().length() != 0)
            PHOTO_DIR = new File(photo_dir);
        else
        {
            Toast.makeText(activity_this, "存储卡不存在", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets up PHOTO_DIR on first use, then asks the camera app to write the full image to
     * mFileName inside it. Any exception while starting the camera, such as no camera app, shows a
     * toast instead.
     */
    protected void doTakePhoto(String mFileName)
    {
        if (PHOTO_DIR == null)
            setPhotoDir();
        try
        {
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch(Exception e)
        {
            Toast.makeText(activity_this, "未找到系统相机程序", Toast.LENGTH_LONG).show();
        }
    }
}

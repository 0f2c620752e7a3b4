/*
 * Lists the device's image folders: ImageHelper is set up with the app context, its buckets are
 * copied into a list, and each row shows a bucket through ArrayAdapter, which uses the bucket's
 * toString. Row taps go to AlbumItemClickListener, which is given this activity.
 */
package com.lantetro.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.wight.CommomTopNav;
import com.zenmevan.utils.ImageBucket;
import com.zenmevan.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表：按文件夹列出设备上的图片
 */
public class AlbumActivity extends Activity {
	/** 缩略图加载失败时显示的默认图 */
	public static Bitmap defaultBitmap;
	private CommomTopNav topNav;
	private ListView albumList;
	List<ImageBucket> albums = new ArrayList<ImageBucket>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_album);
		// The bitmap is static, so it is decoded once per process and shared by later instances of
		// this screen.
		if (defaultBitmap == null) {
			defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.graylogo);
		}
		topNav = (CommomTopNav) findViewById(R.id.albumTitle);
		topNav.init(this, "相册");
		ImageHelper helper = ImageHelper.getInstance();
		// init is called before getImageBuckets, and with the application context rather than the
		// activity.
		helper.init(getApplicationContext());
		// The list is filled before the adapter is attached, so the first layout already shows
		// every folder.
		albums.addAll(helper.getImageBuckets());
		albumList = (ListView) findViewById(R.id.lvAlbum);
		albumList.setAdapter(new ArrayAdapter<ImageBucket>(this, android.R.layout.simple_list_item_1, albums));
		albumList.setOnItemClickListener(new AlbumItemClickListener(this));
	}
}

package com.lantetro.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

/**
 * 相册列表item 点击事件
 */
class AlbumItemClickListener implements AdapterView.OnItemClickListener {

    final AlbumActivity album;
    AlbumItemClickListener(AlbumActivity albumactivity1) {
        super();
        this.album = albumactivity1;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        Intent intent1 = new Intent(album, ImageGridActivity.class);
        intent1.putExtra("imagelist", (Serializable)album.albums.get(position).images);
        album.startActivity(intent1);
        album.finish();
    }
}

/*
 * Opens the image grid for a tapped album: the album at that position hands its image list to the
 * intent under "imagelist", then the album screen starts the grid and finishes itself.
 */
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
    AlbumItemClickListener(AlbumActivity album) {
        super();
        this.album = album;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(album, ImageGridActivity.class);
        intent.putExtra("imagelist", (Serializable)album.albums.get(position).images);
        album.startActivity(intent);
        album.finish();
    }
}
